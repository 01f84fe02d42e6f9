/*
 * Logs each upload response and forwards it to the user activity screen supplied by the base
 * listener.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.listeners.WeakResponseListener;
import com.icbc.sd.estate.utils.LogUtils;

class UserActResponseListener extends WeakResponseListener<UserActActivity> {

	public UserActResponseListener(UserActActivity activity) {
		super(activity);
	}

	@Override
	public void onResponse(UserActActivity activity, String response) {
		LogUtils.log(response);
		activity.onUploadResponse(response);
	}

}
