// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's state (status, overlays, own location, info window)
// and listeners; nothing is rendered. A long press on the MapView reports the map's centre (or own position); each
// marker is a small view on the MapView (at its centre) whose tap goes to the OnMarkerClickListener; the info
// window's view is shown on the MapView.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean buildingsEnabled = true;
	private boolean myLocationEnabled;
	private boolean heatMapEnabled;
	private MapStatus mapStatus;
	private MyLocationData myLocationData;
	private InfoWindow infoWindow;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private OnMapLongClickListener mapLongClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private final MapView mapView;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
	}

	public void setBuildingsEnabled(boolean enabled) {
		this.buildingsEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setBaiduHeatMapEnabled(boolean enabled) {
		this.heatMapEnabled = enabled;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		this.mapStatus = update.status;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			ImageView markerView = new ImageView(mapView.getContext());
			if (marker.icon != null)
				markerView.setImageResource(marker.icon.resourceId);
			markerView.setContentDescription(marker.getTitle());
			markerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerClickListener != null)
						markerClickListener.onMarkerClick(marker);
				}
			});
			// Every marker's view sits at the MapView's centre at 48 by 48 whatever its position,
			// while the Baidu map draws each marker at its own LatLng.
			mapView.addView(markerView, new FrameLayout.LayoutParams(48, 48, Gravity.CENTER));
		}
		return overlay;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		if (this.infoWindow != null)
			mapView.removeView(this.infoWindow.view);
		this.infoWindow = infoWindow;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.topMargin = 2 * infoWindow.yOffset;
		mapView.addView(infoWindow.view, params);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.mapLongClickListener = listener;
	}

	/** 长按地图：以地图中心（没有时用自身位置）作为长按的位置 */
	boolean performLongClick() {
		if (mapLongClickListener == null)
			return false;
		LatLng point = null;
		if (mapStatus != null && mapStatus.target != null) {
			point = mapStatus.target;
		} else if (myLocationEnabled && myLocationData != null) {
			point = new LatLng(myLocationData.latitude, myLocationData.longitude);
		}
		if (point == null)
			return false;
		mapLongClickListener.onMapLongClick(point);
		return true;
	}
}
