package com.icbc.sd.estate.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.icbc.sd.estate.receiver.DateStatusChangeReceiver;
import com.icbc.sd.estate.services.StepCountService;

import java.util.Calendar;

/**
 * Schedules and cancels two alarms: an hourly repeating start of StepCountService aligned to the
 * top of the hour, and a one-shot broadcast to DateStatusChangeReceiver two minutes ahead. Each
 * method only logs and returns when the SDK is below 19. The cancel methods rebuild the same
 * PendingIntent as their schedule counterpart, with the same component and request code 0, which
 * is how AlarmManager finds the alarm to remove.
 */
public class AlarmScheduler {
	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}
	
	public static void scheduleStepCount(Context context) {
		if (Build.VERSION.SDK_INT < 19) {
			LogUtils.log("STEP.LOG", " service handle cancel because current sdk < kitkat");
			return;
		}
		
		LogUtils.log("STEP.LOG", "sendUpdateBroadcast");

		Intent intent = new Intent(context, StepCountService.class);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so calling this again replaces the
		// earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		// Adding an hour and then zeroing the smaller fields gives the next full hour: 14:37:12
		// becomes 15:00:00, and exactly 14:00:00 also becomes 15:00:00.
		calendar.add(Calendar.HOUR_OF_DAY, 1);// 下一个整点
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		AlarmManager alarmManager = getAlarmManager(context);
		// RTC_WAKEUP uses wall-clock time and wakes the device; from API 19 repeating alarms are
		// inexact, so runs may drift from the exact hour.
		alarmManager.setRepeating(android.app.AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_HOUR, pendingIntent);
	}
	
	public static void cancelStepCount(Context context) {
		if (Build.VERSION.SDK_INT < 19) {
			LogUtils.log("STEP.LOG", " service handle cancel because current sdk < kitkat");
			return;
		}
		

		AlarmManager alarmManager = getAlarmManager(context);
		Intent intent = new Intent(context, StepCountService.class);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// Must match the PendingIntent built in scheduleStepCount, or cancel finds no alarm to
		// remove.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		alarmManager.cancel(pendingIntent);
	}
	
	
	public static void scheduleDateStatusCheck(Context context) {
		if (Build.VERSION.SDK_INT < 19) {
			LogUtils.log("STEP.LOG", " service handle cancel because current sdk < kitkat");
			return;
		}
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
		        new Intent(context, DateStatusChangeReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// 两分钟后触发
		alarmManager.set(AlarmManager.RTC_WAKEUP,
		        System.currentTimeMillis() + 120000L, pendingIntent);
	}
	
	public static void cancelDateStatusCheck(Context context) {
		if (Build.VERSION.SDK_INT < 19) {
			LogUtils.log("STEP.LOG", " service handle cancel because current sdk < kitkat");
			return;
		}
		
		// Same receiver and request code as scheduleDateStatusCheck, so cancel matches that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
		        new Intent(context, DateStatusChangeReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
}
