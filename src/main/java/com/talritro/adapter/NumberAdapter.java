/*
 * Lists integers as text rows in a RecyclerView and reports which row was tapped. Rows are
 * inflated directly in onCreateViewHolder, and binding sets both the text and the click listener.
 */
package com.talritro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritro.balmandir.R;

import java.util.ArrayList;

public class NumberAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Integer> numbers;

    public NumberAdapter(Context context, ArrayList<Integer> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    /**
     * Public, and also settable through setOnNumberClickListener. While it is null, taps do
     * nothing.
     */
    public OnNumberClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberHolder(LayoutInflater.from(context).inflate(R.layout.item_in_app_rec_dial, parent, false));
    }

    public void setOnNumberClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        NumberHolder holder = (NumberHolder) viewHolder;

        // String.valueOf is needed because an Integer passed to setText would unbox to
        // setText(int), which treats the number as a string resource id.
        holder.textView.setText(String.valueOf(numbers.get(position)));

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position, not the number, so the listener looks the value up in
                    // its own list. For example, position 2 of [5, 7, 9] means 9.
                    listener.onNumberClick(position);
                }
            }
        });

    }

    public interface OnNumberClickListener {
        void onNumberClick(int position);
    }


    public class NumberHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public NumberHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_ans_item);

        }
    }
}
