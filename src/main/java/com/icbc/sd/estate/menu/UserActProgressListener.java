/*
 * Converts upload byte counts to a percent and sends it in arg1 with message code 2 to the given
 * handler.
 */
package com.icbc.sd.estate.menu;

import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.upload.ProgressListener;

/**
 * 活动海报上传进度，转发给页面的 Handler
 */
class UserActProgressListener implements ProgressListener {

	final Handler handler;

	UserActProgressListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onProgress(long transferred, long totalSize) {
		// A zero total would make the long division throw, and a negative total is meaningless, so
		// both are skipped.
		if (totalSize <= 0)
			return;
		Message message = Message.obtain();
		message.what = 2;
		message.arg1 = (int) (100 * transferred / totalSize);
		handler.sendMessage(message);
	}
}
