/*
 * Passes each response string, together with the request number fixed at construction, to the
 * fragment's onAsyncRequestResponse, letting one fragment route the replies of several requests.
 */
package com.icbc.sd.estate.base;

import com.icbc.sd.estate.listeners.WeakResponseListener;

class FragmentResponseListener extends WeakResponseListener<BaseFragment> {

	private final int requestId;

	public FragmentResponseListener(BaseFragment listener, int requestId) {
		super(listener);
		this.requestId = requestId;
	}

	@Override
	public void onResponse(BaseFragment t, String s) {
		t.onAsyncRequestResponse(s, requestId);
	}
}
