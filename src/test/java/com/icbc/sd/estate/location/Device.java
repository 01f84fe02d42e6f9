package com.icbc.sd.estate.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.icbc.sd.estate.StartApp;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The device around the app in the places tests: where it is, and waiting for the server's answers. */
public final class Device {

    /** Puts the device at that place, as its network location provider would. */
    public static void placeAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted first; without them a location request by the app would be
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy is in metres. The time is now, so the fix is current when the screen reads it.
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Only the last known network fix is set. No location updates are delivered.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Lets the app run until the condition holds (a slow first call of the JVM may need more than one settle). */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 15 settles. If the condition never holds this returns without error, and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 15 && !done.getAsBoolean(); i++) {
            StartApp.settle();
        }
    }
}
