/* Stand-in for the liblbs location library (com.xxcpqzm.lib.liblbs): only the members this app calls. */
package com.xxcpqzm.lib.liblbs.model;

public class LocationInfo {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;

    public LocationInfo(double latitude, double longitude, String city) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    /** The locality from the platform Geocoder, or null when it gives none. */
    public String getmCity() {
        return mCity;
    }
}
