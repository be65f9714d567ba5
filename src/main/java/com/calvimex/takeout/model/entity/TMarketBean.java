/*
 * Holds a market's id, name, address, opening and closing times, coordinates and image. It is
 * Parcelable so screens can pass it on. As a MultiItemEntity it lets a multi-type list adapter
 * pick a layout, and toString turns it into JSON. writeToParcel and the Parcel constructor use one
 * shared field order.
 */
package com.calvimex.takeout.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

/**
 * A market (pick-up place). Item type 0 in the market lists; toString gives its JSON, which
 * PlaceSearchUtil stores and reads back.
 */
public class TMarketBean implements Parcelable, MultiItemEntity {

    public static final Creator<TMarketBean> CREATOR = new Creator<TMarketBean>() {
        @Override
        public TMarketBean createFromParcel(Parcel in) {
            return new TMarketBean(in);
        }

        @Override
        public TMarketBean[] newArray(int size) {
            return new TMarketBean[size];
        }
    };

    private int id;
    private String name;
    private String address;
    private String open_time;
    private String close_time;
    /**
     * Latitude and longitude are doubles here, unlike TShopBean, where they are strings.
     */
    private double latitude;
    private double longitude;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int getItemType() {
        // Every market reports type 0, so any other kind of item mixed into the same list must use
        // a different type.
        return 0;
    }

    @Override
    public String toString() {
        // Creates a new Gson on each call. Gson skips the static CREATOR and, by default, leaves
        // null fields out of the output.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, name, address, open_time, close_time, latitude,
        // longitude, image. The Parcel constructor must read them in the same order, or values end
        // up in the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.open_time);
        dest.writeString(this.close_time);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.image);
    }

    /**
     * Gives id 0, coordinates 0.0 and null strings.
     */
    public TMarketBean() {
    }

    protected TMarketBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.open_time = in.readString();
        this.close_time = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.image = in.readString();
    }
}
