/* Stand-in for Google Maps' GoogleMap: keeps markers, camera and listener; draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target != null ? update.target : cameraPosition.target,
                update.zoom != null ? update.zoom : cameraPosition.zoom);
    }

    /** Moves at once; there is no animation here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void resetMinMaxZoomPreference() {
    }

    /**
     * Only stored here and never called, unlike Google Maps, which calls it when a marker is
     * tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
