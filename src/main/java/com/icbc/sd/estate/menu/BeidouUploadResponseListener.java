/*
 * Logs the raw upload response string, then hands it unchanged to the activation activity's
 * handleUploadResult, with the activity supplied by the WeakResponseListener base.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.listeners.WeakResponseListener;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * 北斗宝贝头像上传结果
 */
class BeidouUploadResponseListener extends WeakResponseListener<BeiDouActivationActivity> {

	public BeidouUploadResponseListener(BeiDouActivationActivity activity) {
		super(activity);
	}

	@Override
	public void onResponse(BeiDouActivationActivity activity, String response) {
		LogUtils.log(response);
		activity.handleUploadResult(response);
	}

}
