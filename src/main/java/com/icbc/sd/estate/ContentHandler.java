/*
 * Passes any message to the activity's showContent on this handler's thread, holding the activity
 * only through a weak reference.
 */
package com.icbc.sd.estate;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ContentHandler extends Handler {

	private WeakReference<TestActivity> activityRef;

	public ContentHandler(TestActivity activity) {
		activityRef = new WeakReference<TestActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		TestActivity activity = activityRef.get();
		// Drops the message once the activity has been garbage-collected.
		if (activity != null) {
			activity.showContent();
		}
	}

}
