/*
 * Receives Baidu location fixes for the general web activity. It copies the coordinates into the
 * static Constants fields and into the activity's location field, then pushes them to the loaded
 * page by scheduling a JavaScript currentPosition call.
 */
package com.icbc.sd.estate.web;

import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.LogUtils;

import org.json.JSONObject;

class ActivityLocationListener implements BDLocationListener {

	final ICBCSDWebActivity activity;

	ActivityLocationListener(ICBCSDWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored, which leaves Constants and the activity's last position
		// unchanged.
		if (location != null) {
			Constants.latitude = location.getLatitude();
			Constants.longitude = location.getLongitude();

			LogUtils.log("baidu map locate received lat : " + location.getLatitude());
			LogUtils.log("baidu map locate received lon : " + location.getLongitude());

			// Stored so that onActivityPageFinished can resend the position when a matching page
			// finishes loading later.
			activity.location = location;

			try {
				JSONObject json = new JSONObject();
				json.put("latitude", location.getLatitude());
				json.put("longitude", location.getLongitude());
				// evaluateJavascript runs only above API 19, so older devices get no push. For
				// example, 36.65 and 117.0 become setTimeout('currentPosition(36.65,117.0)',3000),
				// which delays the call by three seconds.
				if (Build.VERSION.SDK_INT > 19) {
					activity.mWebView.evaluateJavascript(String.format("setTimeout('currentPosition(%s,%s)',3000);", location.getLatitude(), location.getLongitude()), null);
				}
			} catch (Exception e) {
				LogUtils.log(e);
			}

		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

}
