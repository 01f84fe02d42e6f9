/*
 * Passes each response string, together with the request number fixed at construction, to the
 * activity's onAsyncRequestResponse, letting one activity route the replies of several requests.
 */
package com.icbc.sd.estate.base;

import com.icbc.sd.estate.listeners.WeakResponseListener;

class ActivityResponseListener extends WeakResponseListener<BaseActivity> {

	private final int requestId;

	public ActivityResponseListener(BaseActivity listener, int requestId) {
		super(listener);
		this.requestId = requestId;
	}

	@Override
	public void onResponse(BaseActivity t, String s) {
		t.onAsyncRequestResponse(s, requestId);
	}
}
