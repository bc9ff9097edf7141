/*
 * Shows a grid of drawable resources loaded through Picasso. Each item has a lock overlay whose
 * visibility depends on its position and on the locked flag, and a tap on an image is reported by
 * position. The images array and the flag are fixed at construction, and the item count always
 * equals the array length.
 */
package com.talritro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.talritro.balmandir.R;

public class ImageGridAdapter extends RecyclerView.Adapter {
    Context context;
    OnImageClickListener listener;

    int images[];
    /**
     * Decides the overlay. With false, positions 5 and above show it; with true, no position does.
     */
    boolean locked;

    public ImageGridAdapter(Context context, boolean locked, int[] images) {
        this.context = context;
        this.locked = locked;
        this.images = images;

    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((ImageHolder) holder, position);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void bindImageHolder(ImageHolder holder, final int position) {
        // Positions 0 to 4 never show the overlay, and position 5 shows it only when locked is
        // false. Both branches set the visibility, so a recycled holder never keeps a stale
        // overlay.
        if (position > 4 && !locked) {
            holder.lockOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.lockOverlay.setVisibility(View.GONE);
        }

        // NO_CACHE makes Picasso skip its memory cache for both reading and storing, so every bind
        // decodes the resource again.
        Picasso.with(this.context).load(images[position]).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is reported whether or not the overlay is showing, so the listener
                // decides what an overlaid item does.
                if (listener != null)
                    listener.onImageClick(position);
            }
        });
    }


    public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_col_list, parent, false);
        return new ImageHolder(view);
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout lockOverlay;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_img);
            lockOverlay = itemView.findViewById(R.id.rel_lock);
        }

    }
}
