/*
 * Shows a list of colour swatches built from hex strings and keeps one selected flag per swatch in
 * a list parallel to colors. Binding paints each swatch and picks its cover image from that flag.
 * A tap reports the position to the listener, then moves the single selection to that position and
 * rebinds every row. The selection only changes when a listener has been set, because the update
 * sits inside the null check.
 */
package com.talritro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritro.balmandir.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {
    ArrayList<String> colors;
    /**
     * Built once in the constructor with one flag per colour. At most one flag is true at any
     * time.
     */
    ArrayList<Boolean> selected;
    Context context;
    String mode;
    OnColorClickListener colorClickListener;

    public ColorAdapter(Context context, ArrayList<String> colors, String mode) {
        this.context = context;
        this.colors = colors;
        this.mode = mode;

        selected = new ArrayList<>();
        for (int i = 0; i < colors.size(); i++) {

            // Only the first swatch starts selected, and in "recent" mode none does. An empty
            // colors list gives an empty flag list. mode must not be null, because equals is
            // called on it.
            selected.add(i == 0 && !mode.equals("recent"));
        }
    }


    @Override


    //Method to get the colors size
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColorHolder((ColorHolder) holder, position);
    }

    //Method to set the color click listener
    public void setOnColorClickListener(OnColorClickListener listener) {

        this.colorClickListener = listener;
    }

    // Method to bind a colour item
    public void bindColorHolder(ColorHolder holder, int position) {
        //set view color
        holder.colorView.setBackgroundColor(Color.parseColor(colors.get(position)));

        //set Cover
        if (selected.get(position)) {
            // ic_temp2 covers the selected swatch and ic_temp covers every other one. Both
            // branches set the image, so a recycled holder never keeps an old cover.
            holder.coverView.setImageResource(R.drawable.ic_temp2);
        } else {
            holder.coverView.setImageResource(R.drawable.ic_temp);
        }

        //Set click listener
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorClickListener != null) {
                    colorClickListener.onColorClick(position);

                    // Clears every flag and then sets the tapped one, so exactly one swatch ends
                    // up selected. For example, tapping position 3 while 0 is selected leaves flag
                    // 0 false and flag 3 true.
                    for (int i = 0; i < selected.size(); i++) {
                        selected.set(i, false);
                    }

                    selected.set(position, true);
                    // Rebinds every row instead of only the old and new swatch, because the
                    // previously selected position is not stored anywhere.
                    notifyItemRangeChanged(0, selected.size());


                }
            }
        });
    }


    public ColorHolder createColorHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_colours, parent, false);
        return new ColorHolder(view);
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        ImageView colorView, coverView;

        public ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_pallet);
            coverView = itemView.findViewById(R.id.img_cover);
        }
    }
}
