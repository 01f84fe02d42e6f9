// Stand-in for the Baidu push SDK's PushManager. No push server is reached: startWork binds this device locally
// and reports the bind (error code 0, the api key as app id, the device's ANDROID_ID as user and channel id) to
// the app's PushMessageReceiver subclasses by an explicit broadcast, as the SDK's bind result would arrive.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				return;
			}
			for (ActivityInfo receiver : info.receivers) {
				Class<?> cls = Class.forName(receiver.name);
				if (PushMessageReceiver.class.isAssignableFrom(cls)) {
					Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
					intent.setClassName(context, receiver.name);
					intent.putExtra("method", "method_bind");
					intent.putExtra("error_msg", 0);
					intent.putExtra("app_id", apiKey);
					intent.putExtra("user_id", deviceId);
					intent.putExtra("channel_id", deviceId);
					intent.putExtra("request_id", UUID.randomUUID().toString());
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			// 绑定失败时不回调
		}
	}
}
