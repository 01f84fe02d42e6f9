/*
 * Lets the user pick a point on a Baidu map and returns it to the caller. onCreate reads an
 * optional start position from the "lat" and "lon" extras, creates and starts a LocationClient,
 * then sets up the map centred on that position. A long-click listener and a location listener,
 * both given this activity, are registered. onGetReverseGeoCodeResult keeps the latest successful
 * address lookup and shows it in a tooltip above the point. Confirming with button u returns
 * result code 100 with the chosen coordinates and, when available, the address.
 */
package com.icbc.sd.estate.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.venmo.view.ArrowAlignment;
import com.venmo.view.TooltipView;

public class LocationChooseActivity extends BaseActivity implements View.OnClickListener, 
								OnGetGeoCoderResultListener
{
	/**
	 * Starts null and is not set anywhere in this class; the u button refuses to confirm while it
	 * is still null.
	 */
	LatLng selectedLocation = null;
	private MapView mapView = null;
	BaiduMap baiduMap = null;
	double latitude = 0;
	double longitude = 0;
	private LocationClient locationClient = null;
	private LocationManager locationManager=null;
	/**
	 * Holds the most recent successful reverse-geocode result; a failed lookup leaves the previous
	 * one in place.
	 */
	private ReverseGeoCodeResult geoResult = null;
	
	private void readIntentExtras()
	{
		Intent intent = getIntent();
		// A missing extra gives 0, which initMap treats as no start position.
		latitude = intent.getDoubleExtra("lat", 0);
		longitude = intent.getDoubleExtra("lon", 0);
	}
	
	private void bindClicks()
	{
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.u).clicked(this);
	}
	
	private void initMap()
	{
		mapView = (MapView)findViewById(R.id.hr);
		baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(false);
        baiduMap.setBuildingsEnabled(false);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setBaiduHeatMapEnabled(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        
        // Only a positive latitude centres the map, at zoom 18. A missing extra (0) or a
        // southern-hemisphere latitude leaves the map on its default view.
        if(latitude>0)
        {
	        LatLng initLatLng = new LatLng(latitude,longitude);
	        MapStatusUpdate initMapStatus = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(initLatLng).zoom(18).build());
	        baiduMap.setMapStatus(initMapStatus);
        }
        
        baiduMap.setOnMapLongClickListener(new MapLongClickListener(this));
	}
	
	private void initLocation()
	{
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);  
		locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // Requests a fix every 500 ms in bd09ll coordinates, the Baidu coordinate system also used
        // by the map.
        option.setScanSpan(500);
        option.disableCache(false);
        option.setPriority(2);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new LocationChooseReceiver(this));
	}
	
	/**
	 * Public, so code outside this class can call it. Any exception from stop is logged rather
	 * than thrown, and a client that was never created is skipped.
	 */
	public void stopLocation()
	{
		try
		{
			if(locationClient!=null)
			{
				locationClient.stop();
			}
		}
		catch(Exception e)
		{
			LogUtils.logException(e);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.f:
			{
				finish();
				break;
			}
			case R.id.u:
			{
				if(selectedLocation==null)
				{
					MessageUtils.showIndefiniteSnackbar(thisActivity, "请选择位置");
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("lat", selectedLocation.latitude);
					intent.putExtra("lon", selectedLocation.longitude);
					if(geoResult!=null)
					{
						intent.putExtra("address", geoResult.getAddress());
					}
					// The "address" extra is absent when no reverse geocode has succeeded, so
					// callers must handle its absence.
					setResult(100, intent);
					finish();
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at);
		
		readIntentExtras();
		bindClicks();
		// initLocation must run first, because start dereferences the client it creates.
		initLocation();
		locationClient.start();
        initMap();
	}

	@Override
	protected void onPause()
	{
		// MapView needs the activity's lifecycle forwarded; onPause, onResume and onDestroy each
		// relay the call to it.
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Location updates are stopped before the map view is destroyed.
		stopLocation();
		mapView.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult)
	{
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		if(result==null || result.error != SearchResult.ERRORNO.NO_ERROR) 
		{
			MessageUtils.showToast(thisActivity, "抱歉，未能找到结果");
			return;
		}
		else
		{
			geoResult = result;
			TooltipView infoContent = new TooltipView(thisActivity);
			infoContent.setTextColor(Color.parseColor("#333333"));
			infoContent.setText(result.getAddress());
			int padding = (int) AppUtils.dpToPx(10);
			infoContent.setPadding(padding, padding, padding, padding);
			infoContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			infoContent.setTooltipColor(Color.parseColor("#60bcda"));
			infoContent.setCornerRadius(AppUtils.dipToPxInt(8));
			infoContent.setArrowAlignment(ArrowAlignment.CENTER);
			infoContent.setArrowWidth(AppUtils.dipToPxInt(10));
			infoContent.setArrowHeight(AppUtils.dipToPxInt(10));		    
			LatLng centerLatLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);				
		    // The -100 y-offset lifts the tooltip above the point so it does not cover it.
		    InfoWindow infoWindow = new InfoWindow(infoContent, centerLatLng, -100);
		    baiduMap.showInfoWindow(infoWindow);
		}
	}
}
