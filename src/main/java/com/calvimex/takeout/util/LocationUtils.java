/*
 * Keeps one shared holder of the device position. getLocation() starts a single asynchronous
 * update that the listener stores in the location field, and showLocation() returns that stored
 * fix or falls back to the newest last-known fix of the enabled providers. For a fresh position
 * getLocation() has to run first; until its update arrives on the main looper, showLocation()
 * returns the fallback. Both methods check the permission on every call and do nothing when it is
 * missing.
 */
package com.calvimex.takeout.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Holds the device position from android.location.LocationManager. Without a location permission
 * nothing is requested and showLocation() returns null.
 */
public class LocationUtils {

    /**
     * Created lazily under the class lock in getInstance(), so every caller shares one instance
     * and one stored fix.
     */
    private static LocationUtils instance;
    private Context context;
    private LocationManager locationManager;
    private Location location;

    private LocationUtils(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // calling activity.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the first enabled provider (network, then GPS) for one update; the result is kept for
     * showLocation().
     */
    @SuppressLint("MissingPermission")
    public void getLocation() {
        if (locationManager == null || !hasPermission()) {
            return;
        }
        // Only the first enabled provider gets a request. When neither is enabled, nothing is
        // requested and the stored fix stays as it was.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // The main looper delivers the update on the main thread, so the field is written
                // there.
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                return;
            }
        }
    }

    /**
     * The last update received, else the newest last known fix of any provider, else null.
     */
    @SuppressLint("MissingPermission")
    public Location showLocation() {
        // Once an update has been stored, it is returned as is on every later call, with no
        // permission check and no refresh.
        if (location != null || locationManager == null || !hasPermission()) {
            return location;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location l = locationManager.getLastKnownLocation(provider);
            // The fallback picks the newest fix by time: fixes timed 1000 and 2000 give the one at
            // 2000. It is not stored, so each call recomputes it.
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /**
     * Only onLocationChanged acts. The other callbacks are empty implementations the interface
     * demands.
     */
    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            location = l;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
