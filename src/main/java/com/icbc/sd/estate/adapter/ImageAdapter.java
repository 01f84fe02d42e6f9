/*
 * Displays an array of image URLs in a RecyclerView, one ImageViewHolder per cell, each loaded by
 * Glide. Click handling goes through the ItemClickListener handed to each holder when it is
 * created.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.listeners.ItemClickListener;

public class ImageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Each holder captures this value at creation, so holders created before setItemClickListener
     * keep the earlier value, null if none was set.
     */
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private String[] urls;

    public ImageAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // One cell per URL; the array is read by reference.
        return urls.length;
    }

    public ImageViewHolder createImageViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.et, viewGroup, false);
        ImageViewHolder holder = new ImageViewHolder(view, itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder this adapter creates comes from createImageViewHolder, so the cast holds.
        bindViewHolder((ImageViewHolder) viewHolder, i);
    }

    public void bindViewHolder(ImageViewHolder holder, int i) {
        Glide.with(context).load(urls[i])
                .into(holder.imageView);
    }

    /**
     * Affects only holders created after this call.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createImageViewHolder(viewGroup, i);
    }
}
