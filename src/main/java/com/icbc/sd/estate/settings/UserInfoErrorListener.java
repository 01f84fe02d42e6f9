package com.icbc.sd.estate.settings;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.listeners.WeakErrorListener;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * Error callback for a user info upload request: it logs the Volley error and tells the settings
 * activity to show its upload failure state.
 */
class UserInfoErrorListener extends WeakErrorListener<UserInfomationSettingActivity> {

	public UserInfoErrorListener(UserInfomationSettingActivity activity) {
		super(activity);
	}

	@Override
	public void onError(final UserInfomationSettingActivity activity, final VolleyError error) {
		LogUtils.log(error);
		activity.showUploadFailed();
	}
}
