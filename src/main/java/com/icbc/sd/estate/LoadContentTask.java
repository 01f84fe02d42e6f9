/*
 * Runs on a worker thread: stores the result of AppUtils.readLogcat in the activity, then signals
 * the activity's handler to display it.
 */
package com.icbc.sd.estate;

import com.icbc.sd.estate.utils.AppUtils;

class LoadContentTask implements Runnable {

	final TestActivity activity;

	LoadContentTask(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.content = AppUtils.readLogcat();
		activity.handler.sendEmptyMessage(0);
	}

}
