/*
 * When the upload request fails, logs the Volley error and has the activation activity show its
 * failure state. The activity arrives as a callback argument from the WeakErrorListener base.
 */
package com.icbc.sd.estate.menu;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.listeners.WeakErrorListener;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * 北斗宝贝头像上传失败
 */
class BeidouUploadErrorListener extends WeakErrorListener<BeiDouActivationActivity> {

	public BeidouUploadErrorListener(BeiDouActivationActivity activity) {
		super(activity);
	}

	@Override
	public void onError(BeiDouActivationActivity activity, VolleyError volleyError) {
		LogUtils.log(volleyError);
		activity.showUploadFailed();
	}

}
