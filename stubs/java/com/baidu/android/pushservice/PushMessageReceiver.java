// Stand-in for the Baidu push SDK's PushMessageReceiver: a BroadcastReceiver that hands what it is sent (a "result"
// extra: "bind" from PushManager, or "notification" for a delivered message, with their fields) to the app's
// callbacks. A delivered notification is shown in the status bar, as the SDK does; tapping it sends the same
// broadcast as "notification_tapped". The tag and unbind callbacks are declared for the app's overrides; nothing sends them.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "stub.push.RECEIVE";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = intent.getStringExtra("result");
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		String custom = intent.getStringExtra("customContent");
		if ("bind".equals(result)) {
			onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appId"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
		} else if ("notification".equals(result)) {
			Intent tapped = new Intent(intent).putExtra("result", "notification_tapped");
			int id = (int) System.currentTimeMillis();
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(title)
					.setContentText(description)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getBroadcast(context, id, tapped, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
			onNotificationArrived(context, title, description, custom);
		} else if ("notification_tapped".equals(result)) {
			onNotificationClicked(context, title, description, custom);
		}
	}
}
