/*
 * Builds a grid of text tiles from labels. Each tile gets a background from a shuffled set of
 * twelve drawables, one of two bundled fonts and a scale animation. The constructor shuffles the
 * backgrounds only once, so the order stays fixed for the adapter's life and rebinding a position
 * gives the same background. Even positions play the scale-in animation and odd positions the
 * scale-out one. Taps report the position when a listener is set.
 */
package com.talritro.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talritro.balmandir.R;

import java.util.ArrayList;
import java.util.Collections;

public class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {
    String[] labels;
    Context context;
    ArrayList<Integer> shuffledImages;
    /**
     * One Animation instance of each kind is loaded in the constructor and started on every tile
     * of matching parity.
     */
    Animation scaleInAnimation, scaleOutAnimation;

    public TileAdapter(Context context, String[] labels, int fontStyle) {
        this.labels = labels;
        this.context = context;

        shuffledImages = new ArrayList<>();

        // tileImages is already filled when this loop runs. Field initializers execute before the
        // constructor body, whatever their place in the source.
        for (int j = 0; j < tileImages.length; j++) {
            shuffledImages.add(tileImages[j]);
        }
        // fontStyle 0 selects aakar-medium and any other value selects roboto-light. The typeface
        // is created once here and shared by all tiles.
        typeface = fontStyle == 0 ? Typeface.createFromAsset(context.getAssets(), "fonts/aakar-medium.ttf") : Typeface.createFromAsset(context.getAssets(), "fonts/roboto-light.ttf");

        Collections.shuffle(shuffledImages);

        scaleInAnimation = AnimationUtils.loadAnimation(context, R.anim.scale);
        scaleOutAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_out);
    }

    @Override
    public int getItemCount() {
        // The count follows labels. Backgrounds come from twelve images, so past twelve labels
        // they repeat in the same shuffled order.
        return labels.length;
    }

    Typeface typeface;
    OnTileClickListener listener;

    public void setOnTileClickListener(OnTileClickListener listener) {
        this.listener = listener;
    }

    int[] tileImages = new int[]{R.drawable.ic_2, R.drawable.ic_3, R.drawable.ic_4,
            R.drawable.ic_5, R.drawable.ic_6, R.drawable.ic_1,
            R.drawable.ic_8, R.drawable.ic_9, R.drawable.ic_10,
            R.drawable.ic_12, R.drawable.ic_13, R.drawable.ic_11};

    @Override
    public void onBindViewHolder(final TileHolder holder, final int position) {
        if (position % 2 == 0) {
            holder.tileView.startAnimation(scaleInAnimation);
        } else {
            holder.tileView.startAnimation(scaleOutAnimation);
        }
        holder.tileView.setTypeface(typeface);
        holder.tileView.setSelected(true);

        // The modulo wraps the index around the twelve shuffled backgrounds. For example, position
        // 13 takes shuffled index 1.
        holder.tileView.setBackground(context.getResources().getDrawable(shuffledImages.get(position % shuffledImages.size())));

        // The item count is labels.length, so this index always stays in range.
        holder.tileView.setText(labels[position]);

        holder.tileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTileClick(position);
                }
            }
        });
    }

    @Override

    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item, parent, false);

        return new TileHolder(view);
    }

    public class TileHolder extends RecyclerView.ViewHolder {
        TextView tileView;

        public TileHolder(View itemView) {
            super(itemView);
            tileView = itemView.findViewById(R.id.rec_img);
        }
    }

    public interface OnTileClickListener {
        void onTileClick(int position);
    }
}
