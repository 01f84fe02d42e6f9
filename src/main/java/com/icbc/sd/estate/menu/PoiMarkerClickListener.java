/*
 * Handles taps on map markers by showing the marker's title in a short snackbar on the owning
 * activity. Markers with a blank or missing title show nothing.
 */
package com.icbc.sd.estate.menu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

class PoiMarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final PoiShowMapActivity activity;

    PoiMarkerClickListener(PoiShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        if (StringUtils.isNotBlank(title)) {
            MessageUtils.showShortSnackbar(this.activity.thisActivity, title);
        }

        // Returning false leaves the tap unconsumed, so the map's default marker handling still
        // runs.
        return false;
    }
}
