/*
 * Holds a delivery driver's position, arrival time and status, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor move the four strings in
 * one fixed order, so the two must change together.
 */
package com.calvimex.takeout.model.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The delivery driver of an order. Coordinates are text and may be null; status is one of
 * begin, receive, depart, start.
 */
public class DriverBean implements Parcelable {

    /**
     * Android uses this to rebuild a DriverBean from a Parcel through the protected constructor;
     * newArray only allocates an empty array.
     */
    public static final Creator<DriverBean> CREATOR = new Creator<DriverBean>() {
        @Override
        public DriverBean createFromParcel(Parcel in) {
            return new DriverBean(in);
        }

        @Override
        public DriverBean[] newArray(int size) {
            return new DriverBean[size];
        }
    };

    private String latitude;
    private String longitude;
    private String arrived_time;
    private String status;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getArrived_time() {
        return arrived_time;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes latitude, longitude, arrived_time and status in this order, which the Parcel
     * constructor reads back in the same order; any mismatch would silently swap fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.arrived_time);
        dest.writeString(this.status);
    }

    public DriverBean() {
    }

    protected DriverBean(Parcel in) {
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.arrived_time = in.readString();
        this.status = in.readString();
    }
}
