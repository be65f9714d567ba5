/* Stand-in for the liblbs location library (com.xxcpqzm.lib.liblbs): only the members this app calls. */
package com.xxcpqzm.lib.liblbs.manager;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xxcpqzm.lib.liblbs.interfaces.LocationCallbackInterface;
import com.xxcpqzm.lib.liblbs.model.LocationInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * Locates through android.location.LocationManager: start() reports the newest last known fix of
 * the enabled providers, or else asks the best enabled provider for one update. Each fix goes to
 * the listener and is posted on EventBus as a LocationInfo, with the city from the Geocoder
 * (looked up off the main thread). Without location permission nothing is reported.
 */
public class GDLocationManager implements LocationListener {

    private static GDLocationManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private LocationCallbackInterface listener;
    private LocationInfo last;

    public static synchronized GDLocationManager getInstance() {
        if (instance == null) {
            instance = new GDLocationManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(LocationCallbackInterface listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        if (this.context == null) {
            init(context);
        }
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            String provider = manager.getBestProvider(new Criteria(), true);
            if (best != null) {
                onLocationChanged(best);
            } else if (provider != null) {
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // No location permission granted yet.
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        new Thread() {
            @Override
            public void run() {
                String city = null;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            city = found.get(0).getLocality();
                        }
                    } catch (IOException e) {
                        // No city then.
                    }
                }
                final LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude(), city);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(info);
                    }
                });
            }
        }.start();
    }

    private void deliver(LocationInfo info) {
        boolean moved = last != null && (last.getmLatitude() != info.getmLatitude() || last.getmLongitude() != info.getmLongitude());
        last = info;
        if (listener != null) {
            listener.onRecievePositon(info);
            if (moved) {
                listener.onPositionChange();
            }
        }
        EventBus.getDefault().post(info);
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
}
