/*
 * Writes the picked time string straight into the view with the stored id through the activity's
 * aQuery, without parsing it.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.view.OnTimeSelectedListener;

/**
 * 报名截止时间选择回调，显示在指定的视图上
 */
class EndDateSelectedListener implements OnTimeSelectedListener {

	final UserActActivity activity;
	private final int viewId;

	EndDateSelectedListener(UserActActivity activity, int viewId) {
		this.activity = activity;
		this.viewId = viewId;
	}

	@Override
	public void onTimeSelected(String time) {
		activity.aQuery.id(viewId).text(time);
	}
}
