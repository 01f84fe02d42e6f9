/*
 * Turns a picked date and day period into the activity's visit time and label: the date sets the
 * calendar, the period sets the hour, and the view shows both.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.view.DateSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 报修上门时间选择：日期 + 时段(上午/下午/晚上)
 */
class UserRepairDateSelectListener implements DateSelectListener {

	final UserRepairActivity activity;

	UserRepairDateSelectListener(UserRepairActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(String date, String period) {
		try {
			activity.visitingCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			LogUtils.logError(e);
			// An unparsable date leaves the calendar and the label untouched.
			return;
		}
		// The default is 9, used for the morning or any unrecognized period; afternoon gives 14
		// and evening 19. An afternoon pick sets that date at 14:00, with minutes still 0 from the
		// date-only parse.
		int hour = 9;
		if ("下午".equals(period)) {
			hour = 14;
		} else if ("晚上".equals(period)) {
			hour = 19;
		}
		activity.visitingCalendar.set(Calendar.HOUR_OF_DAY, hour);
		activity.aQuery.id(R.id.j3).text(date + " " + period);
	}

}
