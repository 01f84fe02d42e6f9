package com.icbc.sd.estate.settings;

import com.icbc.sd.estate.listeners.WeakResponseListener;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * Success callback for a user info upload request: it logs the raw response string and passes it
 * unchanged to the activity's handleUploadResult.
 */
class UserInfoResponseListener extends WeakResponseListener<UserInfomationSettingActivity> {

	public UserInfoResponseListener(UserInfomationSettingActivity activity) {
		super(activity);
	}

	@Override
	public void onResponse(final UserInfomationSettingActivity activity, final String result) {
		LogUtils.log(result);
		activity.handleUploadResult(result);
	}
}
