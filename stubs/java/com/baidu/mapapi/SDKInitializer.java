// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context for the map stand-ins
// (the reverse geocoder reads addresses with Android's Geocoder through it).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
