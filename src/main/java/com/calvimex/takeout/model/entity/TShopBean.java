/*
 * Holds a shop's name, banner and logo images and its coordinates, and is Parcelable so screens
 * can pass it on. All five fields are strings, written and read in the same order: name, banner,
 * logo, latitude, longitude.
 */
package com.calvimex.takeout.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop of a day's menu. Its coordinates are text (callers parse them with Double.valueOf).
 */
public class TShopBean implements Parcelable {

    public static final Creator<TShopBean> CREATOR = new Creator<TShopBean>() {
        @Override
        public TShopBean createFromParcel(Parcel in) {
            return new TShopBean(in);
        }

        @Override
        public TShopBean[] newArray(int size) {
            return new TShopBean[size];
        }
    };

    private String name;
    private String banner;
    private String logo;
    /**
     * Because the coordinates are kept as text, Double.valueOf throws on a null value
     * (NullPointerException) or on text such as "abc" (NumberFormatException).
     */
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getLogo() {
        return logo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.banner);
        dest.writeString(this.logo);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }

    /**
     * Leaves all five fields null.
     */
    public TShopBean() {
    }

    protected TShopBean(Parcel in) {
        this.name = in.readString();
        this.banner = in.readString();
        this.logo = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }
}
