/*
 * Routes message codes to UserMessageActivity through a weak reference: 13313 builds the tabs,
 * 13314 refreshes the existing tab adapter, and other codes are ignored. Nothing runs once the
 * activity has been collected.
 */
package com.icbc.sd.estate.settings;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class UserMessageHandler extends Handler {

	private WeakReference<UserMessageActivity> activityRef;

	public UserMessageHandler(UserMessageActivity activity) {
		activityRef = new WeakReference<UserMessageActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		UserMessageActivity activity = activityRef.get();
		if (activity != null) {
			switch(msg.what){
			case 13313:
				activity.setupTabs();
				break;
			case 13314:
				activity.messageTabAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
