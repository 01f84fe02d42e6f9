/*
 * Adapts a string array to single-line, centered text cells 36dp tall. Cells are built in code and
 * recycled: the holder is stored as the view's tag, so reuse only rebinds the text.
 */
package com.icbc.sd.estate.location;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.utils.AppUtils;

/**
 * 文字网格适配器（最近访问城市、热门城市、行政区）
 */
class GridTextAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Positions map directly to array indexes, so the array must not be null.
	 */
	private final String[] items;

	GridTextAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder;
		if (convertView == null) {
			holder = new TextViewHolder();
			holder.textView = new TextView(context);
			holder.textView.setGravity(Gravity.CENTER);
			holder.textView.setTextColor(Color.parseColor("#333333"));
			holder.textView.setSingleLine(true);
			holder.textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPxInt(36.0F)));
			convertView = holder.textView;
			convertView.setTag(holder);
		} else {
			// Assumes the recycled view was created by the branch above, so its tag is a
			// TextViewHolder.
			holder = (TextViewHolder) convertView.getTag();
		}
		holder.textView.setText(items[position]);
		return convertView;
	}
}
