/*
 * Shows tags with layout gg as a single-choice set: each row has a name and image view tq, which
 * is visible only for the selected tag. A tapped row's position, stored as the view tag, goes to
 * TagGridClickListener. The listener calls select, which clears every flag, marks that tag and
 * redraws.
 */
package com.icbc.sd.estate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.TagBean;

import java.util.ArrayList;

public class TagGridAdapter extends BaseAdapter {

	private ArrayList<TagBean> tags;
	private LayoutInflater inflater;
	private TagGridClickListener listener;

	private BaseActivity activity;

	public TagGridAdapter(BaseActivity activity, ArrayList<TagBean> tags) {
		this.tags = tags;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.listener = new TagGridClickListener(this);
	}

	private void clearSelection() {
		for (int i = 0; i < tags.size(); i++) {
			tags.get(i).setSelected(false);
		}
	}

	/**
	 * Sets the selected flag on the TagBean objects in the list passed to the constructor, so its
	 * holder sees the selection too.
	 */
	final void select(int pos) {
		clearSelection();
		tags.get(pos).setSelected(true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated fresh on every call, with convertView ignored, so the position tag and the
		// listener are attached to each new view.
		View view = inflater.inflate(R.layout.gg, null);

		TextView textView = (TextView) view.findViewById(R.id.y8);
		textView.setText(tags.get(position).getName());

		ImageView imageView = (ImageView) view.findViewById(R.id.tq);
		imageView.setVisibility(tags.get(position).isSelected() ? View.VISIBLE
				: View.GONE);

		view.setTag(position);
		view.setOnClickListener(listener);

		return view;
	}

}
