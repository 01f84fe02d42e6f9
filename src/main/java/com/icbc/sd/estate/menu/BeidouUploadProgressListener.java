/*
 * Turns upload byte counts into a whole percent and posts it on the default EventBus as a
 * StatusEvent with code 2.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.event.StatusEvent;
import com.icbc.sd.estate.upload.ProgressListener;

import de.greenrobot.event.EventBus;

/**
 * 北斗宝贝头像上传进度，以百分比发出状态事件
 */
class BeidouUploadProgressListener implements ProgressListener {

	@Override
	public void onProgress(long bytesWritten, long totalLength) {
		// For example, 300 of 1200 bytes posts 25.
		int percent = (int) (100 * bytesWritten / totalLength);
		EventBus.getDefault().post(new StatusEvent(2, percent));
	}

}
