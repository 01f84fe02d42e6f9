package com.icbc.sd.estate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

/**
 * 日期变更检查（AlarmScheduler定时触发）：新的一天重置计步的上次步数
 */
public class DateStatusChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.log("STEP.LOG", "date status changed, reset step count");
		SharedPreferencesUtil.putInt(context, "last_step_count", 0);
	}
}
