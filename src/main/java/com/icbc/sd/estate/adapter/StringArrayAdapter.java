/*
 * Lists the given strings, one row each, plus one extra row at the end that uses a separate layout
 * with no text.
 */
package com.icbc.sd.estate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;

public class StringArrayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int selectedPosition = -1;
	private String[] items;

	public StringArrayAdapter(BaseActivity activity, String[] items) {
		this.items = items;
		inflater = activity.getLayoutInflater();
	}

	public String getItemText(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		// The extra row makes the count one more than items.length. getItem and getItemText must
		// not be called with position items.length, which is past the array's end.
		return items.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and a new row is inflated on every call.
		if (position == items.length) {
			convertView = inflater.inflate(R.layout.ge, null);
		} else {
			convertView = inflater.inflate(R.layout.ed, null);
			TextView text = (TextView) convertView
					.findViewById(R.id.tp);
			text.setText(items[position]);
		}
		return convertView;
	}
}
