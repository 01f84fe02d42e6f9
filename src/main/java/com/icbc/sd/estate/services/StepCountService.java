package com.icbc.sd.estate.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.icbc.sd.estate.utils.LogUtils;
import com.pedometer.core.callback.StepCallback;

/**
 * 计步服务：定时（AlarmScheduler）或登录时启动，读取步数并记录、上报后停止
 */
public class StepCountService extends Service implements StepCallback {

	private StepCountHandler stepCountHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		stepCountHandler = new StepCountHandler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = stepCountHandler.handleServiceIntent(intent, this);
		if (result < 0) {// 未登录或不支持计步
			LogUtils.log("STEP.LOG", "service stop, result is " + result);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onStepChanged(int stepCount, int stepAdded, int initNumber) {
		stepCountHandler.recordStepCount(this, stepCount, initNumber);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
