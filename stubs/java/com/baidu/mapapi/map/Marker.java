// Stand-in for the Baidu map SDK's Marker: a marker placed on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;
	private final String title;
	final BitmapDescriptor icon;

	Marker(LatLng position, String title, BitmapDescriptor icon) {
		this.position = position;
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}
}
