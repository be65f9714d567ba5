/*
 * Pairs a mutable int key with a string value and is Parcelable so screens can pass it on. Until
 * they are set, key is 0 and value is null.
 */
package com.calvimex.takeout.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key/value choice of a profile pick list (affective state, profession).
 */
public class MapBean implements Parcelable {

    public static final Creator<MapBean> CREATOR = new Creator<MapBean>() {
        @Override
        public MapBean createFromParcel(Parcel in) {
            return new MapBean(in);
        }

        @Override
        public MapBean[] newArray(int size) {
            return new MapBean[size];
        }
    };

    /**
     * The key is an int, so it travels through writeInt and readInt, not as a string.
     */
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, and the Parcel constructor reads them back in that
        // order; swapping either side would misread both.
        dest.writeInt(this.key);
        dest.writeString(this.value);
    }

    public MapBean() {
    }

    protected MapBean(Parcel in) {
        this.key = in.readInt();
        this.value = in.readString();
    }
}
