package com.icbc.sd.estate.location;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's geocoding provider: every Geocoder the app (or a stand-in) makes answers with the address the
 * test gave for the device's surroundings (Robolectric's own shadow keeps results per Geocoder instance).
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

    /**
     * Static, so every Geocoder instance shares one answer. The resetter empties it between tests.
     */
    private static final List<Address> addresses = new ArrayList<>();

    /** The address around the device: its city and street line (none: the provider finds nothing). */
    public static void setAddress(String city, String line) {
        // Cleared first, so a later call replaces the address instead of adding a second one.
        addresses.clear();
        if (city != null) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            address.setAddressLine(0, line);
            addresses.add(address);
        }
    }

    @Implementation
    protected static boolean isPresent() {
        // Always present, so code that checks for a geocoder before asking goes on to ask.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns a copy, so a caller that edits the list leaves the next answer unchanged.
        return new ArrayList<>(addresses);
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
