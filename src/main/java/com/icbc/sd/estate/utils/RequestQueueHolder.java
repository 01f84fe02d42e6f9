package com.icbc.sd.estate.utils;

import com.android.volley.RequestQueue;

public class RequestQueueHolder {

	/**
	 * Holds no state of its own; every call returns whatever RequestManager.getQueue gives.
	 */
	public static RequestQueue getInstance() {
		return RequestManager.getQueue();
	}
}
