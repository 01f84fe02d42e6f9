/*
 * Carries the request number fixed at construction into error callbacks, passing the VolleyError
 * and that number to the activity's onAsyncRequestErrorResponse so that one activity can tell its
 * requests apart.
 */
package com.icbc.sd.estate.base;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.listeners.WeakErrorListener;

class ActivityErrorListener extends WeakErrorListener<BaseActivity> {

	private final int requestId;

	public ActivityErrorListener(BaseActivity listener, int requestId) {
		super(listener);
		this.requestId = requestId;
	}

	@Override
	public void onError(BaseActivity t, VolleyError volleyError) {
		t.onAsyncRequestErrorResponse(volleyError, requestId);
	}
}
