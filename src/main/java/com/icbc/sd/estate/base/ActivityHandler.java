/*
 * Delivers messages to BaseActivity.messageHandle through a WeakReference, so a queued message
 * does not keep the activity reachable; once the activity has been collected, later messages are
 * dropped.
 */
package com.icbc.sd.estate.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityHandler extends Handler {

	private WeakReference<BaseActivity> activityRef;

	public ActivityHandler(BaseActivity activity) {
		activityRef = new WeakReference<BaseActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseActivity activity = activityRef.get();
		if (activity != null) {
			activity.messageHandle(msg);
		}
	}
}
