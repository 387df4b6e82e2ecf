/*
 * Reads a last known location once, in the constructor, trying the network provider before GPS.
 * canGetLocation becomes true only when an enabled provider has a fix; otherwise latitude and
 * longitude stay 0.0. No updates are requested, so the values never change after construction.
 */
package com.bradetec.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from the network provider or else GPS. canGetLocation stays
 * false when neither has one.
 */
public class GPSTracker {

    public boolean canGetLocation = false;
    private double latitude, longitude;

    /**
     * The lint check is suppressed; the caller must already hold location permission, or
     * getLastKnownLocation throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            // A disabled provider is skipped, and an enabled one with no stored fix returns null;
            // both cases move on to the next provider.
            Location location = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                canGetLocation = true;
                return;
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
