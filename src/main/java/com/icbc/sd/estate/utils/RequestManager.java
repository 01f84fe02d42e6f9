/*
 * Keeps one Volley request queue per process, created from the application context on first use,
 * and adds requests to it.
 */
package com.icbc.sd.estate.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.icbc.sd.estate.application.ICBCSDApplication;

public class RequestManager {
	private static RequestQueue queue;
	public static synchronized RequestQueue getQueue() {
	    // The synchronized method means concurrent first calls still create a single queue.
	    if (queue == null) {
	       queue = Volley.newRequestQueue(ICBCSDApplication.getInstance());
	    }
	    return queue;
	}
	
	public static void addToQueue(Request request) {
		getQueue().add(request);
	}
}
