/*
 * Shows PageEntry items in a RecyclerView; each row is an icon and a title taken from the entry's
 * icon resource and title fields. onCreateViewHolder and onBindViewHolder hand off to typed
 * helpers that work with PageViewHolder.
 */
package com.icbc.sd.estate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.PageEntry;
import com.icbc.sd.estate.listeners.ItemClickListener;

import java.util.List;

public class PageEntryAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private ItemClickListener listener;
	private List<PageEntry> pages;
	private BaseActivity activity;

	public PageEntryAdapter(BaseActivity activity, List<PageEntry> pages) {
		this.activity = activity;
		this.pages = pages;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getItemCount() {
		return pages.size();
	}

	public PageViewHolder createPageHolder(ViewGroup parent, int viewType) {
		// Passing parent with false gives the row the parent's layout parameters without attaching
		// it; RecyclerView attaches it later.
		View view = inflater.inflate(R.layout.em, parent, false);
		// The listener is handed over at creation, so setListener must be called before rows are
		// created. Holders made earlier keep the old, possibly null, listener.
		PageViewHolder holder = new PageViewHolder(view, listener);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPage((PageViewHolder) holder, position);
	}

	public void bindPage(PageViewHolder holder, int position) {
		holder.icon.setImageResource(pages.get(position).icon);
		holder.title.setText(pages.get(position).title);
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPageHolder(parent, viewType);
	}
}
