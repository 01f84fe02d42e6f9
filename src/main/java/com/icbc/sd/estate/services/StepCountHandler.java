/*
 * Keeps a per-day step total for the session user in the STEP SQLite table and sends it through
 * StepUploadRequest or WalkingDataRequest. handleServiceIntent stores the intent's action extra
 * and asks the StepCounter SDK for a reading. recordStepCount turns a raw counter value into a
 * diff against the last value saved in shared preferences, adds the diff to the day's row or
 * inserts a new row, stops the counter, and sends the total. The stored action decides whether a
 * reading is treated as boot, shutdown or periodic.
 */
package com.icbc.sd.estate.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.request.StepUploadRequest;
import com.icbc.sd.estate.request.WalkingDataRequest;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.AppDbHelper;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.stepcounter.sdk.core.StepCounter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 计步信息处理类
 */
public class StepCountHandler {

	private StepCounter stepCounter;// 计步SDK类
	/**
	 * Set by handleServiceIntent and compared in recordStepCount with the boot and shutdown action
	 * strings.
	 */
	private String action;// 广播消息类型
	/**
	 * Values other than 1 or 2 skip the report in recordStepCount.
	 */
	private int reportType = 1;// 上报方式：1 或 2

	/**
	 * 在sqLite中通过uuid，date查询数据的STEP_COUNT，无记录时返回-1
	 */
	public static int queryStepCount(Context context, String uuid, String date) {
		SQLiteDatabase db = AppDbHelper.getInstance(context)
				.getWritableDatabase();
		int count = -1;
		Cursor cursor = db.rawQuery("SELECT * FROM STEP "
				+ "WHERE STEP_UUID = ? AND STEP_DATE = ? ", new String[] {
				uuid, date });
		// Reads the third column of each matching row; the loop keeps the last row read, and no
		// match leaves -1.
		while (cursor.moveToNext()) {
			count = cursor.getInt(2);
		}
		cursor.close();
		return count;
	}

	/**
	 * 更新STEP表中的步数记录
	 */
	private static void updateStepRecord(Context context, int count,
			String uuid, String date, String dateTime) {
		SQLiteDatabase db = AppDbHelper.getInstance(context)
				.getWritableDatabase();
		db.execSQL("UPDATE STEP SET STEP_COUNT = ? , STEP_DATE_TIME = ? "
				+ "WHERE STEP_DATE = ? AND STEP_UUID = ? ", new Object[] {
				count, dateTime, date, uuid });
	}

	/**
	 * 向STEP表插入步数记录
	 */
	private static void insertStepRecord(Context context, String uuid,
			int count, String date, String dateTime) {
		SQLiteDatabase db = AppDbHelper.getInstance(context)
				.getWritableDatabase();
		db.execSQL("INSERT INTO STEP"
				+ "(STEP_UUID,STEP_COUNT,STEP_DATE,STEP_DATE_TIME)"
				+ " VALUES(?,?,?,?)", new Object[] { uuid, count, date,
				dateTime });
	}

	/**
	 * 服务中启动计步，uuid为空时返回-2
	 */
	public int handleServiceIntent(Intent intent, Context context) {

		LogUtils.log("STEP.LOG", " service handle begin");

		String uuid = UserSession.getInstance().getUuid();
		if (StringUtils.isBlank(uuid)) {
			LogUtils.log("STEP.LOG",
					" service handle cancel because uuid is blank");
			// Returns before action is updated, so any earlier action stays stored.
			return -2;
		} else {
			action = intent.getStringExtra("action");
			LogUtils.log("STEP.LOG", " service handle uuid : " + uuid);
			// The counter is created once per handler and then reused.
			if (stepCounter == null) {
				stepCounter = new StepCounter(context);
			}
			return stepCounter.getStepCount(uuid);// 启动计步
		}
	}

	/**
	 * 
	 * @param reportType
	 *            上报方式：1 或 2
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	/**
	 * 计步SDK回调，记录步数并上报
	 */
	public void recordStepCount(Context context, int stepCount, int initNumber) {
		int count = 0;// 写入数据库并上报的步数
		LogUtils.log("STEP.LOG", "call back step count is " + stepCount);
		String uuid = UserSession.getInstance().getUuid();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		String dateTime = String.valueOf(System.currentTimeMillis());
		boolean dateChanged = false;// 是否计入前一天
		int diff = 0;
		int lastStepCount = SharedPreferencesUtil.getInt2(context,
				"last_step_count", stepCount);// 上次的步数
		// If the saved value is absent or not positive, the current reading is used, which gives a
		// diff of 0 on the periodic path.
		if (lastStepCount <= 0) {// 无上次记录时以本次步数为准
			lastStepCount = stepCount;
		}
		LogUtils.log("STEP.LOG", "last step count is " + lastStepCount);
		// Example: saved 5000, now 120 after the counter restarted, so the diff is 120.
		if (stepCount < lastStepCount) {// 计数被重置时从0算起
			lastStepCount = 0;
		}
		if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
			// On boot the whole reading counts as new steps.
			diff = stepCount;
			SharedPreferencesUtil.putInt(context, "last_step_count", stepCount);// 开机保存
		} else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
			diff = stepCount - lastStepCount;// 关机修正diff
			SharedPreferencesUtil.putInt(context, "last_step_count", 0);// 关机时清零
		} else {// 定时回调的计算
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// 0点后10分钟内且今天尚无记录时，计入前一天
			if (hour == 0 && minute < 10
					&& queryStepCount(context, uuid, date) < 0) {
				dateChanged = true;
				// Moving back 12 hours from between 00:00 and 00:09 lands on the previous day; for
				// example, 00:05 becomes 12:05 of yesterday.
				c.add(Calendar.HOUR_OF_DAY, -12);
				date = sdf.format(c.getTime());
				LogUtils.log("STEP.LOG", "date is changed ");
			}
			// Example: saved 5000, now 5300, so the diff is 300.
			diff = stepCount - lastStepCount;
			SharedPreferencesUtil.putInt(context, "last_step_count", stepCount);// 保存本次步数
		}
		LogUtils.log("STEP.LOG", "the diff is " + diff);
		int oldCount = queryStepCount(context, uuid, date);
		LogUtils.log("STEP.LOG", "query from db ,the count is " + oldCount
				+ " , date is " + date);
		if (oldCount >= 0) {
			// When the day already has a row, the diff is added to its stored count.
			count = oldCount + diff;
			updateStepRecord(context, count, uuid, date, dateTime);
			LogUtils.log("STEP.LOG", "update db that the count is " + (oldCount + diff)
					+ " , time is " + dateTime);
		} else {
			if (dateChanged) {// 计入前一天时保留diff，否则新记录从0开始
				count = diff;
			}
			insertStepRecord(context, uuid, count, date, dateTime);
			LogUtils.log("STEP.LOG", "insert into db that the count is " + diff
					+ " ,date is " + date + " , time is " + dateTime);
		}

		// The counter is stopped after each recording.
		if (stepCounter != null) {
			stepCounter.stop();
		}
		// The value sent is the stored daily total, not the diff.
		switch (reportType) {
		case 1:
			new StepUploadRequest(context, uuid, count, dateTime, date).execute();
			break;
		case 2:
			new WalkingDataRequest(uuid, "" + count, dateTime, date,
					Constants.estateId).execute();
			break;
		}
	}

}
