/*
 * Shows a single point on a Baidu map, read-only, with the back button f as its only control.
 * onCreate reads the "lat", "lon", "zoom" and "address" extras, builds the map centred on that
 * point with a marker titled by the address, then creates and starts a LocationClient whose
 * updates go to a PoiLocationListener. A PoiMarkerClickListener is attached to the map for marker
 * taps.
 */
package com.icbc.sd.estate.menu;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.LogUtils;

public class PoiShowMapActivity extends BaseActivity implements View.OnClickListener
{
	private MapView mapView = null;
	BaiduMap baiduMap = null;
	double latitude,longitude;
	private int zoom;
	private String address;
	private LocationClient locationClient = null;
	private LocationManager locationManager=null;
	
	private void readIntentExtras()
	{
		Intent intent = getIntent();
		latitude = intent.getDoubleExtra("lat", 0);
		longitude = intent.getDoubleExtra("lon", 0);
		// A missing zoom gives 19, and any negative value is reset to 19. For example, -1 becomes
		// 19, while 0 is kept.
		zoom = intent.getIntExtra("zoom", 19);
		if(zoom<0)
		{
			zoom = 19;
		}
		address = intent.getStringExtra("address");
	}
	
	private void bindClicks()
	{
		aQuery.id(R.id.f).clicked(this);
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
        
        // With a latitude of 0 or below there is neither a centred view nor a marker. The marker
        // click listener below is still registered.
        if(latitude>0)
        {
	        LatLng initLatLng = new LatLng(latitude,longitude);
	        MapStatusUpdate initMapStatus = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(initLatLng).zoom(zoom).build());
	        baiduMap.setMapStatus(initMapStatus);
	        
	        // address is null when the "address" extra is absent, and it is passed to title
	        // unchanged.
	        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ajr);
	        OverlayOptions option = new MarkerOptions().position(initLatLng).title(address).icon(bitmap);
			baiduMap.addOverlay(option);
        }
        baiduMap.setOnMarkerClickListener(new PoiMarkerClickListener(this));
	}
	
	private void initLocation()
	{
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);  
		locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // Same client settings as in LocationChooseActivity: GPS on, bd09ll coordinates and a 500
        // ms interval.
        option.setScanSpan(500);
        option.disableCache(false);
        option.setPriority(2);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new PoiLocationListener(this));
	}
	
	/**
	 * Any exception from stop is logged, not thrown, and a null client is skipped.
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
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ax);
		
		bindClicks();
		// readIntentExtras must come before initMap, which reads latitude, longitude, zoom and
		// address. initLocation must come before start.
		readIntentExtras();
        initMap();
        initLocation();
		locationClient.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The map view is told of each lifecycle change. On destroy, the location client is
		// stopped first.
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
		stopLocation();
		mapView.onDestroy();
	}
}
