/*
 * Runnable that finishes the given activity whenever it runs, for example when posted to a
 * handler.
 */
package com.icbc.sd.estate.menu;

import android.app.Activity;

/**
 * 延时关闭页面
 */
class DelayedFinishTask implements Runnable {

	final Activity activity;

	DelayedFinishTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
