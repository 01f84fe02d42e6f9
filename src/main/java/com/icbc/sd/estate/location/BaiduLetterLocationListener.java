/*
 * Receives location fixes for the letter-indexed city screen and stores each fix on the activity.
 * It writes the city into tipTextView, the row-0 name view that LetterCityListAdapter.getView
 * hands to the activity.
 */
package com.icbc.sd.estate.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * 百度地图定位监听，定位到城市后显示在列表第一项
 */
class BaiduLetterLocationListener implements BDLocationListener {

	final LocationAndSelectCityWithLetterViewActivity activity;

	BaiduLetterLocationListener(LocationAndSelectCityWithLetterViewActivity activity) {
		
		this.activity = activity;
	}

	public void onReceiveLocation(BDLocation location) {

		if (location == null)
			return;

		activity.currentLocation = location;
		LogUtils.log(activity.tag, "lat: " + activity.currentLocation.getLatitude());
		LogUtils.log(activity.tag, "lon: " + activity.currentLocation.getLongitude());

		// A fix without a city leaves selectedCity unchanged and shows only the manual-selection
		// prompt.
		if (location.getCity() != null) {

			activity.selectedCity = location.getCity();
			activity.tipTextView.setText(activity.selectedCity);
		} else {

			activity.tipTextView.setText("自动定位失败，请手动选择城市");
		}
	}

	public void onReceivePoi(BDLocation location) {
	}
}
