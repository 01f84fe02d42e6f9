/*
 * Binds activity rows in one of two modes chosen by the constructor. An ActivityEntry list is
 * shown as given. A UserActMainDataHolder.Act list gets reformatted dates, a status label that
 * depends on the end date, and a cover URL built from path, md5 and type. When actList is non-null
 * it takes precedence in every method. Rows are inflated once and reused through an ActHolder
 * stored as the view tag, and covers load through Glide.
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
import com.bumptech.glide.Priority;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.MainFragmentEntry.ActivityEntry;
import com.icbc.sd.estate.beans.UserActMainDataHolder;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActAdapter extends BaseAdapter {

	private List<ActivityEntry> activities;
	private List<UserActMainDataHolder.Act> actList;
	private LayoutInflater inflater;

	/**
	 * Used only to start Glide requests.
	 */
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

	/**
	 * Act-list mode: activities stays null, and getItem returns null for every position.
	 */
	public ActAdapter(BaseActivity activity, List<UserActMainDataHolder.Act> actList) {
		this.actList = actList;
		this.context = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		if (actList != null) {
			return actList.size();
		}
		// With neither list set, the count is zero.
		return activities == null ? 0 : activities.size();
	}

	@Override
	public Object getItem(int position) {
		if (actList != null) {
			return null;
		}
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are not used; every row reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActHolder holder;

		// 首次构建视图
		if (convertView == null) {
			// With no parent passed, the layout root's own layout attributes are not applied.
			convertView = inflater.inflate(R.layout.dx, null);
			holder = new ActHolder();

			holder.coverView = (ImageView) convertView.findViewById(R.id.sa);
			holder.titleView = (TextView) convertView.findViewById(R.id.sb);
			holder.dateView = (TextView) convertView.findViewById(R.id.sd);
			holder.addressView = (TextView) convertView.findViewById(R.id.sc);
			holder.enrollNumView = (TextView) convertView.findViewById(R.id.se);
			holder.readNumView = (TextView) convertView.findViewById(R.id.sf);
			holder.statusView = (TextView) convertView.findViewById(R.id.sg);

			// The tag lets a recycled row skip the findViewById lookups on later calls.
			convertView.setTag(holder);
		} else {
			holder = (ActHolder) convertView.getTag();
		}

		// Act mode fills the row and returns early; statusView is set only in this branch.
		if (actList != null) {
			fillAct(holder, actList.get(position));
			return convertView;
		}

		// 填充数据
		holder.dateView.setText(activities.get(position).getAcBeginDate());
		holder.titleView.setText(activities.get(position).getAcTitle());
		holder.addressView.setText(activities.get(position).getAcAddr());
		holder.readNumView.setText(activities.get(position).getReadNum());
		holder.enrollNumView.setText(activities.get(position).getEnrollNum()
				+ "人");

		Glide.with(context)
				.load(activities.get(position).getImageUrl()).centerCrop()
				.priority(Priority.HIGH).into(holder.coverView);

		return convertView;
	}

	private void fillAct(ActHolder holder, UserActMainDataHolder.Act act) {
		// Starts from the raw string, so an unparseable date is shown unchanged after the error is
		// logged.
		String acBegin = act.acBeginDate;
		try {
			// An input of the form year-month-day hour:minute becomes the full weekday name, then
			// month/day and the time, in the device's default locale.
			Date tmp = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(act.acBeginDate);
			acBegin = new SimpleDateFormat("EEEE MM/dd HH:mm").format(tmp);
		} catch (ParseException e) {
			LogUtils.logError(e);
		}
		holder.dateView.setText(acBegin);
		holder.titleView.setText(act.acTitle);
		holder.addressView.setText(act.acAddr);
		holder.readNumView.setText(act.readNum);
		holder.enrollNumView.setText(act.enrollNum + "人");

		String endDate = act.acEndDate;
		// A blank end date hides the status label.
		if (StringUtils.isBlank(endDate)) {
			holder.statusView.setVisibility(View.GONE);
		} else {
			try {
				Date tmp = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(endDate);
				// The label shows when the end time is not after now and hides for a future end.
				// On a parse failure, the visibility stays as the recycled row left it.
				if (tmp.getTime() > System.currentTimeMillis()) {
					holder.statusView.setVisibility(View.GONE);
				} else {
					holder.statusView.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				LogUtils.logError(e);
			}
		}
		// The cover key joins path, md5 and type with slashes: path "a", md5 "b" and type "c" give
		// "a/b/c", which AppUtils.getImageUrl turns into the URL.
		String cover = act.path + "/" + act.md5 + "/" + act.type;
		String url = AppUtils.getImageUrl(cover);
		Glide.with(context).load(url).centerCrop().priority(Priority.HIGH).into(holder.coverView);
	}

}
