/*
 * Supplies ViewPager pages, one per gallery item. Each page is an inflated layout whose image view
 * Picasso fills from the item's drawable resource id. The page view itself is the key object, so
 * isViewFromObject compares by identity and destroyItem removes that view directly.
 */
package com.talritro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.talritro.balmandir.R;
import com.talritro.model.GalleryItem;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    ArrayList<GalleryItem> items;

    public ImagePagerAdapter(Context context, ArrayList<GalleryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The layout is inflated without attaching it, so the addView call below is the only
        // attach. Without that call the page would not show.
        ViewGroup vg =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
        ImageView imageView = vg.findViewById(R.id.viewPager_imageView);
        Picasso.with(context).load(items.get(position).getImageResId()).
                memoryPolicy(MemoryPolicy.NO_CACHE).
                into(imageView);
        container.addView(vg);
        return vg;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so this cast always holds.
        container.removeView((View) object);
    }
}
