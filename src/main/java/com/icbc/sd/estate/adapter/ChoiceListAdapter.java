/*
 * Adapts a String array to the rows of a single-choice popup list. getCount reports the array
 * length, or 0 for a null array. getView inflates R.layout.ed only when no recycled row is
 * offered, then writes the item into that row's R.id.tp TextView. Item ids equal positions.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;

/**
 * 单选弹出框的选项列表
 */
public class ChoiceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public ChoiceListAdapter(Context context, String[] items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null root means the root LayoutParams of R.layout.ed are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.ed, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tp);
		text.setText(items[position]);
		return convertView;
	}
}
