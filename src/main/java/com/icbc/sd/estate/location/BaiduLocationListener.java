/*
 * Receives location fixes and publishes latitude and longitude through the static Constants
 * fields, so code outside this screen can read them. It then shows the located city in the
 * activity's locateTextView.
 */
package com.icbc.sd.estate.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * 百度地图定位监听
 */
class BaiduLocationListener implements BDLocationListener {

	final LocationAndSelectCityActivity activity;

	BaiduLocationListener(LocationAndSelectCityActivity activity) {
		
		this.activity = activity;
	}

	public void onReceiveLocation(BDLocation location) {

		// The log call comes before the null check, so a null fix is still logged.
		LogUtils.log("baidu map locate received : " + location);

		if (location == null)
			return;

		double lat = location.getLatitude();
		double lon = location.getLongitude();
		Constants.latitude = lat;
		Constants.longitude = lon;
		LogUtils.log("baidu map locate received lat : " + lat);
		LogUtils.log("baidu map locate received lon : " + lon);

		// 自动定位
		if (location.getCity() != null) {

			activity.selectedCity = location.getCity();
			activity.locateTextView.setText(activity.selectedCity);
		} else {

			// When the fix has no city, selectedCity keeps its previous value.
			activity.locateTextView.setText("未知");
		}

	}

	public void onReceivePoi(BDLocation location) {
	}
}
