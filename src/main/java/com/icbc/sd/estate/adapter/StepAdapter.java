/*
 * Lists step records in reverse order, so the last element of the list appears at the top. Each
 * row shows the date, step count and update time through a StepHolder reused as the view tag.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.StepBean;

import java.util.List;

public class StepAdapter extends BaseAdapter {

	private List<StepBean> steps;
	private LayoutInflater inflater;
	private Context context;

	public StepAdapter(Context context, List<StepBean> steps) {
		this.context = context;
		this.steps = steps;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// steps must be non-null; its size is the row count.
		return steps.size();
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

		StepHolder holder;
		// 初始化
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.ez, null);
			holder = new StepHolder();

			holder.stepCountView = (TextView) convertView
					.findViewById(R.id.v5);
			holder.dateView = (TextView) convertView.findViewById(R.id.v4);
			holder.updateTimeView = (TextView) convertView
					.findViewById(R.id.v3);
			// Storing the holder lets recycled rows skip the lookups above.
			convertView.setTag(holder);
		} else {
			holder = (StepHolder) convertView.getTag();
		}

		// 填充数据（倒序显示）
		int realPos = steps.size() - position - 1;

		holder.dateView.setText(steps.get(realPos).getDate());
		holder.stepCountView.setText(steps.get(realPos).getStepCount());
		holder.updateTimeView.setText(steps.get(realPos).getUpdateTime());
		return convertView;
	}

}
