// Stand-in for the Baidu push SDK's PushMessageReceiver: a BroadcastReceiver that hands the push results it is
// sent (see PushManager: a "method" extra naming the result, with its fields) to the app's callbacks. A notification
// that arrives is shown in the status bar, as the SDK does; tapping it sends the same broadcast as "notification_clicked".
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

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
		String method = intent.getStringExtra("method");
		int errorCode = intent.getIntExtra("error_msg", 0);
		String requestId = intent.getStringExtra("request_id");
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		String custom = intent.getStringExtra("custom_content");
		if ("method_bind".equals(method)) {
			onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), requestId);
		} else if ("method_unbind".equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if ("method_set_tags".equals(method)) {
			onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
					intent.getStringArrayListExtra("fail_tags"), requestId);
		} else if ("method_del_tags".equals(method)) {
			onDelTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
					intent.getStringArrayListExtra("fail_tags"), requestId);
		} else if ("method_list_tags".equals(method)) {
			onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
		} else if ("message".equals(method)) {
			onMessage(context, intent.getStringExtra("message"), custom);
		} else if ("notification_arrived".equals(method)) {
			Intent clicked = new Intent(intent).putExtra("method", "notification_clicked");
			int id = (int) System.currentTimeMillis();
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(title)
					.setContentText(description)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getBroadcast(context, id, clicked, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
			onNotificationArrived(context, title, description, custom);
		} else if ("notification_clicked".equals(method)) {
			onNotificationClicked(context, title, description, custom);
		}
	}
}
