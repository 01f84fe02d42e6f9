/*
 * Holds a page row's title and icon and makes the whole row clickable. Each click is forwarded
 * with the holder's current layout position to the listener given at construction; with a null
 * listener, clicks are ignored.
 */
package com.icbc.sd.estate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.listeners.ItemClickListener;

class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public TextView title;
	public ImageView icon;
	private ItemClickListener listener;

	public PageViewHolder(View view, ItemClickListener listener) {
		super(view);
		this.listener = listener;
		view.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.cb);
		icon = (ImageView) view.findViewById(R.id.c8);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(v, getLayoutPosition());
		}
	}
}
