// Stand-in for the Baidu location SDK's LocationClient: on start() it reports to its listeners the last known
// location Android's LocationManager holds (with the city from Android's Geocoder when the address is asked for),
// one scan span after start (the time a fix takes), on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = readLastKnownLocation();
				if (location == null)
					return;
				// One report only, delayed by the scan span; the Baidu SDK keeps reporting every
				// scanSpan when it is set to 1000 ms or more.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!started)
							return;
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				}, Math.max(option.scanSpan, 0));
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	/** 取各定位提供者中最新的一次已知位置 */
	private BDLocation readLastKnownLocation() {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager == null)
				return null;
			for (String provider : manager.getProviders(true)) {
				if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider))
					continue;
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (best == null || known.getTime() > best.getTime())) {
					best = known;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null)
			return null;

		BDLocation location = new BDLocation();
		// The coordinates pass on as Android gives them and option.coorType is ignored, while the
		// Baidu SDK converts to the coordinate type set.
		location.setLatitude(best.getLatitude());
		location.setLongitude(best.getLongitude());
		location.setRadius(best.getAccuracy());
		if ("all".equals(option.addrType) && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(),
						best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					location.setCity(addresses.get(0).getLocality());
				}
			} catch (Exception e) {
				// 无地址信息
			}
		}
		return location;
	}
}
