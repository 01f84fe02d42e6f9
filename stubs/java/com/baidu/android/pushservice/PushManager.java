// Stand-in for the Baidu push SDK's PushManager. No push server is reached: startWork binds this device locally
// and reports the bind (error code 0, the api key as app id, the device's ANDROID_ID as user and channel id) to
// the app's receiver (the manifest's filter for PushMessageReceiver.ACTION_RECEIVE), as the SDK's bind result would arrive.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		intent.putExtra("result", "bind");
		intent.putExtra("errorCode", 0);
		intent.putExtra("appId", apiKey);
		intent.putExtra("userId", deviceId);
		intent.putExtra("channelId", deviceId);
		intent.putExtra("requestId", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
