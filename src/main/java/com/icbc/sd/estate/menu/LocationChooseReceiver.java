/*
 * Location callback for the place picker. Each fix updates the map's my-location marker. When the
 * activity has no starting coordinates, the first fix also stores them and centers the map there
 * at zoom 18.
 */
package com.icbc.sd.estate.menu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * 选择位置页的定位监听：在地图上显示当前位置，没有传入初始位置时把地图移到当前位置
 */
class LocationChooseReceiver implements BDLocationListener {

	final LocationChooseActivity activity;

	LocationChooseReceiver(LocationChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		LogUtils.log("baidu map locate received : " + location);

		// Null fixes, and fixes that arrive before the map exists, are dropped.
		if (location == null || activity.baiduMap == null) {
			return;
		}

		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		activity.baiduMap.setMyLocationData(locData);

		// A latitude of 0 or below means no starting point. Once one is stored from a fix, later
		// fixes move only the marker, not the view.
		if (activity.latitude <= 0) {
			activity.latitude = location.getLatitude();
			activity.longitude = location.getLongitude();
			LatLng latLng = new LatLng(activity.latitude, activity.longitude);
			activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18).build()));
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
