/*
 * Turns messages posted during a download into calls on AppFindNewVersionActivity. It holds the
 * activity only through a weak reference, so a pending message never keeps a closed screen alive.
 */
package com.icbc.sd.estate.settings;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AppFindNewVersionHandler extends Handler {

	private WeakReference<AppFindNewVersionActivity> activityRef;

	public AppFindNewVersionHandler(AppFindNewVersionActivity activity) {
		this.activityRef = new WeakReference<AppFindNewVersionActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		AppFindNewVersionActivity activity = activityRef.get();
		if (activity != null) {
			// what 0 means complete, 1 means error and 3 means progress, with the value taken from
			// arg1; any other code, such as 2, is ignored.
			switch (msg.what) {
			case 0:
				activity.onDownloadComplete();
				break;
			case 1:
				activity.onDownloadError();
				break;
			case 3:
				activity.updateProgress(msg.arg1);
				break;
			}
		}
	}
}
