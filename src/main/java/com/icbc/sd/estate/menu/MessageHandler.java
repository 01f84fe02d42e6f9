/*
 * Handler for the activity-posting page. Message code 2 writes the percent in arg1 to the status
 * view; other codes, and messages after the activity is collected, are ignored.
 */
package com.icbc.sd.estate.menu;

import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.R;

import java.lang.ref.WeakReference;

/**
 * 发布活动页的消息处理：显示海报上传进度
 */
class MessageHandler extends Handler {

	private WeakReference<UserActActivity> activityRef;

	public MessageHandler(UserActActivity activity) {
		activityRef = new WeakReference<UserActActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		UserActActivity activity = activityRef.get();
		if (activity != null) {
			switch (msg.what) {
			case 2:
				activity.aQuery.id(R.id.dl).text("正在上传 " + msg.arg1 + "%");
				break;
			}
		}
	}
}
