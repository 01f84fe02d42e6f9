/*
 * Receives callbacks from the Baidu push service and turns them into app state and navigation.
 * Bind and unbind results set the stored bind flag through PushPrefs, and a successful bind also
 * records the binding ids in the PushBinding singleton. Arrived notifications update tip counters
 * in shared preferences and post a TipsCountEvent on the default EventBus. Clicked notifications
 * open a screen chosen by the "type" field of the custom JSON content. Some callbacks also append
 * timestamped lines to the shared PushPrefs.logText.
 */
package com.icbc.sd.estate.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.icbc.sd.estate.application.PushBinding;
import com.icbc.sd.estate.event.TipsCountEvent;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Push消息处理receiver。onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是解绑的回调
 */
public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * Appends one line to PushPrefs.logText, adding a newline first only when some text already
	 * exists. For example, after onListTags at 09:05:07 an empty log becomes "09-05-07: onListTags
	 * errorCode=0 tags=[...]". The text is held in a static field, not in preferences.
	 */
	private void appendLog(Context context, String s) {
		Log.d(TAG, "updateContent");
		String logText = "" + PushPrefs.logText;

		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date()) + ": ";
		logText += s;
		PushPrefs.logText = logText;
	}

	
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		LogUtils.log(responseString);

		// 绑定成功，设置已绑定flag
		if (errorCode == 0) {
			PushPrefs.saveBindFlag(context, true);
			PushBinding.getInstance().setAppId(appid);
			PushBinding.getInstance().setUserId(userId);
			PushBinding.getInstance().setChannelId(channelId);
			PushBinding.getInstance().setRequestId(requestId);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogUtils.log(responseString);

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);

		appendLog(context, responseString);
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		// Codes "01" to "04" map to 0 to 3. Any other code maps to -1, which matches no case in
		// the second switch, so unknown types change nothing.
		int type = 0;

		// Blank custom content is ignored. A missing "type" key makes getString throw, which is
		// logged and skips all updates.
		if (!StringUtils.isBlank(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String t = customJson.getString("type");
				switch (t) {
					case "01":
						type = 0;
						break;
					case "02":
						type = 1;
						break;
					case "03":
						type = 2;
						break;
					case "04":
						type = 3;
						break;
					default:
						type = -1;
						break;
				}
				switch (type) {
					case 0:
					case 1:
					case 2:
						// Types 0 to 2 share one counter, which is read with default 0,
						// incremented, saved, then posted so subscribers can show the new count.
						// For example, a stored 2 becomes 3 and a TipsCountEvent(3) is posted.
						int showTipsCount = SharedPreferencesUtil.getInt2(context, "show_tips", 0);
						showTipsCount++;
						SharedPreferencesUtil.putInt(context, "show_tips", showTipsCount);

						// 发送EventBus消息
						EventBus.getDefault().post(new TipsCountEvent(showTipsCount));
						break;
					case 3:
						// Type 3 does not touch the counter; it only sets a separate flag.
						SharedPreferencesUtil.putBoolean(context, "show_post_tips", true);
						break;
				}

			} catch (Exception e) {
				LogUtils.logError(e);
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		LogUtils.log(TAG, notifyString);

		// 根据自定义内容中的type打开相应的Activity
		try {
			// Any parse failure, including a missing "type", is caught below and only its message
			// is logged, so no screen opens. optString yields an empty string for an absent title,
			// desc or url.
			JSONObject customJson = new JSONObject(customContentString);
			String type = customJson.getString("type");
			String contentTitle = customJson.optString("title");
			String contentDesc = customJson.optString("desc");
			String contentUrl = customJson.optString("url");

			if ("01".equals(type)){
				Intent intent = new Intent(context.getApplicationContext(), PushResponseActivity.class);
				intent.putExtra("title", contentTitle);
				intent.putExtra("description", contentDesc);
				intent.putExtra("url", contentUrl);
				// The new-task flag is needed because the activity is started from the application
				// context rather than from an activity.
				intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			} else if ("02".equals(type)){
				// Types "02" and "03" open the same web screen and differ only in the "native"
				// extra.
				Intent intent = new Intent(context.getApplicationContext(), ICBCSDWebActivity.class);
				intent.putExtra("title", contentTitle);
				intent.putExtra("description", contentDesc);
				intent.putExtra("url", contentUrl);
				intent.putExtra("close", true);
				intent.putExtra("native", false);
				intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			} else if ("03".equals(type)){
				Intent intent = new Intent(context.getApplicationContext(), ICBCSDWebActivity.class);
				intent.putExtra("title", contentTitle);
				intent.putExtra("description", contentDesc);
				intent.putExtra("url", contentUrl);
				intent.putExtra("close", true);
				intent.putExtra("native", true);
				intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			} else if ("04".equals(type)){
				// Type "04" passes only the url, with rename and gotomain flags instead of a title
				// and description.
				Intent intent = new Intent(context.getApplicationContext(), ICBCSDWebActivity.class);
				intent.putExtra("url", contentUrl);
				intent.putExtra("native", true);
				intent.putExtra("rename", true);
				intent.putExtra("gotomain", true);
				intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			} else if ("05".equals(type)){
				// Type "05" opens an article only when an id is present. It passes the
				// notification's title argument, not the JSON title, and sends "cover" as
				// coverImageMd5.
				String id = customJson.optString("id");
				if (!StringUtils.isBlank(id)) {
					String contentIcon = customJson.optString("icon");
					String contentUser = customJson.optString("author");
					String contentImage = customJson.optString("cover");
					Intent intent = new Intent(context.getApplicationContext(), ArticlePresentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("PRESENT_FROM_NET", true);
					intent.putExtra("icon", contentIcon);
					intent.putExtra("user", contentUser);
					intent.putExtra("title", title);
					intent.putExtra("coverImageMd5", contentImage);
					intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
				}
			}
		} catch (Exception e) {
			LogUtils.log(e.getMessage());
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogUtils.log(responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		LogUtils.log(TAG, responseString);

		// 解绑定成功，设置未绑定flag，
		if (errorCode == 0) {
			PushPrefs.saveBindFlag(context, false);
		}
		appendLog(context, responseString);
	}
}
