/*
 * Wraps one image cell and forwards clicks on the whole cell to an optional ItemClickListener,
 * with the holder's position.
 */
package com.icbc.sd.estate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.listeners.ItemClickListener;

class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView imageView;
    private ItemClickListener itemClickListener;

    public ImageViewHolder(View view, ItemClickListener itemClickListener) {
        super(view);
        this.itemClickListener = itemClickListener;
        view.setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.c8);
    }

    @Override
    public void onClick(View view) {
        // With no listener, clicks are ignored.
        if (null != itemClickListener) {
            // Reports the whole item view and its current layout position.
            itemClickListener.onItemClick(view, getLayoutPosition());
        }
    }
}
