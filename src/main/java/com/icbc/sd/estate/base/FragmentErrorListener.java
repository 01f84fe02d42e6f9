/*
 * Carries the request number fixed at construction into error callbacks, passing the VolleyError
 * and that number to the fragment's onAsyncRequestErrorResponse so that one fragment can tell its
 * requests apart.
 */
package com.icbc.sd.estate.base;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.listeners.WeakErrorListener;

class FragmentErrorListener extends WeakErrorListener<BaseFragment> {

	private final int requestId;

	public FragmentErrorListener(BaseFragment listener, int requestId) {
		super(listener);
		this.requestId = requestId;
	}

	@Override
	public void onError(BaseFragment t, VolleyError volleyError) {
		t.onAsyncRequestErrorResponse(volleyError, requestId);
	}
}
