package com.icbc.sd.estate.utils;

import android.content.Context;

/**
 * Exposes two signature generators implemented in native code, loaded when the class initializes;
 * if the library is missing, loading fails with UnsatisfiedLinkError.
 */
public class ICBCSDSignatureUtil {

	public native String genSignatureWithAccess(Context context,
			String accessToken, String httpMethod, String requestURI);

	public native String genSignatureWithRefresh(Context context,
			String key, String accessToken, String httpMethod, String requestURI);

	static {
		System.loadLibrary("icbcsd");
	}
}
