/*
 * Application entry point that publishes itself as a static singleton and does its startup work
 * only in the main process named after the package. There it restores the saved city and estate
 * selection into Constants, starts push if the stored flag allows it, runs an automatic login
 * request, and initialises the map SDK and crash reporting. Other processes only log in onCreate.
 * The memory and terminate callbacks log and then defer to the framework.
 */
package com.icbc.sd.estate.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.push.PushPrefs;
import com.icbc.sd.estate.request.AutoLoginRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class ICBCSDApplication extends Application {
	private static ICBCSDApplication instance;

	public static ICBCSDApplication getInstance() {
		return instance;
	}

	/**
	 * Finds the calling process's name by matching its pid against ActivityManager's list of
	 * running app processes, and returns null when no entry matches.
	 */
	private String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * Copies the saved city and estate selection into the static fields of Constants, using a
	 * built-in default for any key not yet stored; the logo defaults to an empty string.
	 */
	public void loadCityConfig() {
		Context context = getApplicationContext();
		Constants.cityName = SharedPreferencesUtil.getString(context, "city_name", "济南市");
		Constants.cityId = SharedPreferencesUtil.getString(context, "city_id", "1602");
		Constants.estateName = SharedPreferencesUtil.getString(context, "estate_name", "示例社区");
		Constants.estateId = SharedPreferencesUtil.getString(context, "estate_id", "160201000000001");
		Constants.estateLogo = SharedPreferencesUtil.getString(context, "estate_logo", "");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.log("applicion oncreate ");
		// Set before anything else so that getInstance() already returns this application for code
		// run later in startup.
		instance = this;
		String pName = getCurrentProcessName();
		// Process check: other processes that share this Application class skip the heavy setup.
		if (pName.equals("com.icbc.sd.estate")) {
			loadCityConfig();
			// Push is on by default, because a missing "push_flag" reads as true.
			boolean enable = SharedPreferencesUtil.getBoolean3(getApplicationContext(), "push_flag", true);
			if (enable) {
				PushManager.startWork(getApplicationContext(), 0, PushPrefs
						.getMetaDataValue(this, "api_key"));
			}
			new AutoLoginRequest(getApplicationContext()).execute();
			SDKInitializer.initialize(getApplicationContext()); // baidu map initalize
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		}
		LogUtils.log("applicion oncreated ");
	}

	@Override
	public void onLowMemory() {
		LogUtils.log("**************************");
		LogUtils.log("low memory !!!!!!!!!");
		LogUtils.log("**************************");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		LogUtils.log("on terminate");
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		LogUtils.log("**************************");
		LogUtils.log("trim memory !!!!!!!!!" + level);
		LogUtils.log("**************************");
		super.onTrimMemory(level);
	}
}
