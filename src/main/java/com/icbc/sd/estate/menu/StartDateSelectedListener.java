/*
 * Handles the time picker in two rounds with one listener. The first pick stores the start and
 * opens a second picker set one hour later for the end. The second pick stores the end, shows the
 * range, and fills the enrollment view with the start if it is blank. selectingEnd is only ever
 * set to true, so every pick after the first is treated as an end time.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.TimePickerDialog;
import com.icbc.sd.estate.view.OnTimeSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 活动时间选择回调：先选开始时间，再选结束时间，显示为“开始 ~ 结束”；
 * 报名截止时间未填时默认为开始时间
 */
class StartDateSelectedListener implements OnTimeSelectedListener {

	final UserActActivity activity;
	private final int dateViewId;
	private final int enrollViewId;
	private boolean selectingEnd = false;

	StartDateSelectedListener(UserActActivity activity, int dateViewId, int enrollViewId) {
		this.activity = activity;
		this.dateViewId = dateViewId;
		this.enrollViewId = enrollViewId;
	}

	@Override
	public void onTimeSelected(String time) {
		if (!selectingEnd) {
			activity.startDate = time;
			selectingEnd = true;

			Calendar cal = Calendar.getInstance();
			try {
				// Input must end in ":00" to match. A time that fails to parse leaves the calendar
				// at the current time, so 14:30 now gives an end default of 15:30.
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:00").parse(time));
			} catch (ParseException e) {
			}
			// Adding an hour carries into the date, so 23:00 becomes 00:00 the next day.
			cal.add(Calendar.HOUR_OF_DAY, 1);
			activity.timePicker = new TimePickerDialog(activity.thisActivity, cal, "请选择结束时间");
			activity.timePicker.setListener(this);
			// 开始时间的弹框退出动画（300ms）结束、移除后再弹出，否则 DialogPlus 视其仍在显示而不弹出
			final TimePickerDialog endPicker = activity.timePicker;
			activity.getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					endPicker.show();
				}
			}, 400);
		} else {
			activity.endDate = time;
			activity.aQuery.id(dateViewId).text(activity.startDate + " ~ " + time);
			// Only a blank deadline is filled, so a deadline that is already entered is kept.
			if (StringUtils.isBlank(activity.aQuery.id(enrollViewId).getText().toString().trim())) {
				activity.aQuery.id(enrollViewId).text(activity.startDate);
			}
		}
	}
}
