/*
 * Receives location fixes from the Baidu location SDK. Each accepted fix is copied into the shared
 * Constants coordinates, into the activity's own latitude and longitude fields, and into the "my
 * location" overlay on the activity's map. A null fix, or an activity whose map is still null, is
 * ignored completely.
 */
package com.icbc.sd.estate.menu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.LogUtils;

class PoiLocationListener implements BDLocationListener {

    final PoiShowMapActivity activity;

    PoiLocationListener(PoiShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        LogUtils.debug("baidu map locate received : " + location);

        // Nothing is stored in this case, not even the global coordinates, so Constants keeps the
        // previous fix until the map exists.
        if (location == null || this.activity.baiduMap == null) {
            return;
        }


        // These are static and shared, so every accepted fix overwrites them for all readers.
        Constants.latitude = location.getLatitude();
        Constants.longitude = location.getLongitude();

        LogUtils.debug("baidu map locate received lat : " + location.getLatitude());
        LogUtils.debug("baidu map locate received lon : " + location.getLongitude());

        this.activity.latitude = location.getLatitude();
        this.activity.longitude = location.getLongitude();


        // Accuracy comes from the fix radius, while direction is always the constant 100 rather
        // than a measured heading.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())

                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        activity.baiduMap.setMyLocationData(locData);
    }

    /**
     * POI results are ignored.
     */
    @Override
    public void onReceivePoi(BDLocation poiLocation) {

    }
}
