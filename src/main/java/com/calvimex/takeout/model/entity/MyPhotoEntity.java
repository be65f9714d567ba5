/*
 * Holds one photo as two int flags, state and isPrivate, plus a thumbnail url and a full url. Its
 * Parcel form writes the two ints first and then the two strings, and the Parcel constructor reads
 * them back in that same order.
 */
package com.calvimex.takeout.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a user's album. An entity made with the no-arg constructor is a blank
 * placeholder.
 */
public class MyPhotoEntity implements Parcelable {

    public static final Creator<MyPhotoEntity> CREATOR = new Creator<MyPhotoEntity>() {
        @Override
        public MyPhotoEntity createFromParcel(Parcel in) {
            return new MyPhotoEntity(in);
        }

        @Override
        public MyPhotoEntity[] newArray(int size) {
            return new MyPhotoEntity[size];
        }
    };

    private int state;
    /**
     * This is an int, not a boolean, so callers compare it against a number.
     */
    private int isPrivate;
    private String thumUrl;
    private String url;

    public int getState() {
        return state;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeInt(this.isPrivate);
        dest.writeString(this.thumUrl);
        dest.writeString(this.url);
    }

    /**
     * In a placeholder, state and isPrivate are 0 and both urls are null.
     */
    public MyPhotoEntity() {
    }

    protected MyPhotoEntity(Parcel in) {
        this.state = in.readInt();
        this.isPrivate = in.readInt();
        this.thumUrl = in.readString();
        this.url = in.readString();
    }
}
