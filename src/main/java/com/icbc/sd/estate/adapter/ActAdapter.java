package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MainFragmentEntry.ActivityEntry;

import java.util.List;

public class ActAdapter extends BaseAdapter {

	private List<ActivityEntry> activities;
	private LayoutInflater inflater;

	private Context context;

	/**
	 * 初始化方法
	 * 
	 * @param activities
	 *            数据源
	 * @param context
	 *            上下文
	 */
	public ActAdapter(Context context, List<ActivityEntry> activities) {
		this.activities = activities;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activities == null ? 0 : activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActHolder holder;

		// 首次构建视图
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dx, null);
			holder = new ActHolder();

			holder.coverView = (ImageView) convertView.findViewById(R.id.sa);
			holder.titleView = (TextView) convertView.findViewById(R.id.sb);
			holder.dateView = (TextView) convertView.findViewById(R.id.sd);
			holder.addressView = (TextView) convertView.findViewById(R.id.sc);
			holder.enrollNumView = (TextView) convertView.findViewById(R.id.se);
			holder.readNumView = (TextView) convertView.findViewById(R.id.sf);

			convertView.setTag(holder);
		} else {
			holder = (ActHolder) convertView.getTag();
		}

		// 填充数据
		holder.dateView.setText(activities.get(position).getAcBeginDate());
		holder.titleView.setText(activities.get(position).getAcTitle());
		holder.addressView.setText(activities.get(position).getAcAddr());
		holder.readNumView.setText(activities.get(position).getReadNum());
		holder.enrollNumView.setText(activities.get(position).getEnrollNum()
				+ "人");

		Glide.with(context)
				.load(activities.get(position).getImageUrl()).c()
				.priority(Priority.HIGH).into(holder.coverView);

		return convertView;
	}

}
