/*
 * Shows notices as rows of a title and a date, reusing rows through a CmuNoticeHolder kept as the
 * view tag. A notice whose isTop value equals "1" gets a "[置顶] " title prefix, and its title and
 * date turn red (#FF5A5A). Every other notice is drawn in grey (#666666).
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.CmuNotice;

import java.util.List;

public class CmuNoticeAdapter extends BaseAdapter {

	// 通知数据
	private List<CmuNotice> notices;

	// 填充器
	private LayoutInflater inflater;

	public CmuNoticeAdapter(Context context, List<CmuNotice> notices) {
		this.notices = notices;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// notices must be non-null; an empty list shows no rows.
		return notices.size();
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

		CmuNoticeHolder holder;

		// 初始化
		if (convertView == null) {
			holder = new CmuNoticeHolder();
			convertView = inflater.inflate(R.layout.el, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.u9);
			holder.dateView = (TextView) convertView.findViewById(R.id.u8);

			convertView.setTag(holder);
		} else {
			holder = (CmuNoticeHolder) convertView.getTag();
		}

		// 填充数据
		if ("1".equals(notices.get(position).isTop())) {
			holder.titleView.setText("[置顶] "
					+ notices.get(position).getTitle());
			holder.dateView.setTextColor(Color.parseColor("#FF5A5A"));
			holder.titleView.setTextColor(Color.parseColor("#FF5A5A"));

		} else {
			holder.titleView.setText(notices.get(position).getTitle());

			// The colours are reset in this branch because a recycled row may still carry the
			// pinned red.
			holder.dateView.setTextColor(Color.parseColor("#666666"));
			holder.titleView.setTextColor(Color.parseColor("#666666"));

		}
		holder.dateView.setText(notices.get(position).getDate());

		return convertView;
	}

}
