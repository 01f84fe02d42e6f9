/*
 * Lists invitation history as rows of nickname, date and icon, reusing rows through a
 * SimpleItemHolder kept as the view tag. The icon value is turned into a URL by
 * AppUtils.buildImageUrlFromPath and loaded with Glide.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.InviteHistory;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.List;

public class InviteHistoryAdapter extends BaseAdapter {

	// 邀请历史数据
	private List<InviteHistory> invites;

	// 填充器
	private LayoutInflater inflater;

	/**
	 * Used only to start Glide requests.
	 */
	private Context context;

	public InviteHistoryAdapter(Context context, List<InviteHistory> invites) {
		this.context = context;
		this.invites = invites;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// invites must be non-null; its size is the row count.
		return invites.size();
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

		SimpleItemHolder holder;

		// 初始化
		if (convertView == null) {
			holder = new SimpleItemHolder();
			// The tag set below lets later calls for a recycled row skip these lookups.
			convertView = inflater.inflate(R.layout.dy, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.si);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.sh);
			holder.iconView = (ImageView) convertView.findViewById(R.id.sj);

			convertView.setTag(holder);
		} else {
			holder = (SimpleItemHolder) convertView.getTag();
		}

		// 填充数据
		holder.titleView.setText(invites.get(position).getNick());
		holder.subtitleView.setText(invites.get(position).getDate());

		String url = AppUtils.buildImageUrlFromPath(invites.get(position)
				.getIcon());

		// When this load fails, the row shows drawable amq in place of the icon.
		Glide.with(context).load(url)
				.error(R.drawable.amq).into(holder.iconView);

		return convertView;
	}

}
