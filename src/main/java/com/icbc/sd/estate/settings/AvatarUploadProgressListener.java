/*
 * Converts byte counts from an upload into a whole percentage and posts it on the default EventBus
 * as a StatusAckEvent with code 3.
 */
package com.icbc.sd.estate.settings;

import com.icbc.sd.estate.event.StatusAckEvent;
import com.icbc.sd.estate.upload.ProgressListener;

import de.greenrobot.event.EventBus;

class AvatarUploadProgressListener implements ProgressListener {

	@Override
	public void onProgress(long copySize, long totalSize) {
		// Multiplying before dividing keeps integer precision: 512 of 2048 gives 51200 / 2048 =
		// 25.
		int progress = (int) ((100 * copySize) / totalSize);
		EventBus.getDefault().post(
				new StatusAckEvent(3,
						progress));
	}
}
