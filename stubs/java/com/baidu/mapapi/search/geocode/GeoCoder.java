// Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding done with Android's Geocoder (context from
// SDKInitializer) on a worker thread; the result is delivered to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng location = option.location;
		final Context context = SDKInitializer.getContext();
		if (location == null || context == null)
			return false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location, findAddress(context, location));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	private static String findAddress(Context context, LatLng location) {
		// On a device with no platform geocoding backend, every reverse lookup here ends with
		// RESULT_NOT_FOUND, whereas the Baidu SDK asks Baidu's own online service for the address.
		if (!Geocoder.isPresent())
			return null;
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.latitude,
					location.longitude, 1);
			if (addresses == null || addresses.isEmpty())
				return null;
			Address address = addresses.get(0);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				text.append(address.getAddressLine(i));
			}
			return text.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
