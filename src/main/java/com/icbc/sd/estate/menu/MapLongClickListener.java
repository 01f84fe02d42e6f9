/*
 * On a long press, records the pressed point on the activity and starts a reverse-geocode query
 * for it. The results go to the activity, which is registered as the geocoder's listener.
 */
package com.icbc.sd.estate.menu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 长按地图选择位置，并查询该位置的地址（结果回调 LocationChooseActivity）
 */
class MapLongClickListener implements BaiduMap.OnMapLongClickListener {

	final LocationChooseActivity activity;
	private GeoCoder geoCoder;

	MapLongClickListener(LocationChooseActivity activity) {
		this.activity = activity;
		// One geocoder is created with this listener and reused for every long press.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(activity);
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		activity.selectedLocation = latLng;
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}
}
