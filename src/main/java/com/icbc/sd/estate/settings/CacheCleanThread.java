/*
 * Worker thread that clears the app's image, cache, temp and Glide disk caches, and sends the
 * handler a start code before the work and an end code after it.
 */
package com.icbc.sd.estate.settings;

import android.os.Handler;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.utils.AppCacheUtil;
import com.icbc.sd.estate.utils.LogUtils;

class CacheCleanThread extends Thread {

	private Handler handler;

	public CacheCleanThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// 开始清除缓存
		handler.sendEmptyMessage(34817);
		// Any exception skips the remaining clears and is only logged, so the end message is still
		// sent and a waiting dialog can close.
		try {
			AppCacheUtil
					.clearImageCache(ICBCSDApplication.getInstance());
			AppCacheUtil.clearCacheFiles(ICBCSDApplication.getInstance());
			AppCacheUtil.clearTempFiles(ICBCSDApplication.getInstance());
			// Glide requires disk cache clearing off the main thread.
			Glide.get(
					ICBCSDApplication.getInstance())
					.clearDiskCache();
		} catch (Exception e) {
			LogUtils.log(e);

		}

		// 缓存清除结束
		handler.sendEmptyMessage(34818);
	}
}
