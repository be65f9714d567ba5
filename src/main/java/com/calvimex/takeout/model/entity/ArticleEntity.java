/*
 * Holds an article's title, subtitle, cover and url, and is Parcelable so screens can pass it on.
 * It has no setters, so outside the Parcel constructor its fields can only be set by reflection.
 */
package com.calvimex.takeout.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article of the found tab; url is the page shown in the web view.
 */
public class ArticleEntity implements Parcelable {

    /**
     * Parcelable uses this CREATOR to rebuild instances, and it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<ArticleEntity> CREATOR = new Creator<ArticleEntity>() {
        @Override
        public ArticleEntity createFromParcel(Parcel in) {
            return new ArticleEntity(in);
        }

        @Override
        public ArticleEntity[] newArray(int size) {
            return new ArticleEntity[size];
        }
    };

    private String title;
    private String sub_title;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getCover() {
        return cover;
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
        // Fields are written in the order title, sub_title, cover, url, and the Parcel constructor
        // reads them in the same order. A new field must be added at the same position in both.
        dest.writeString(this.title);
        dest.writeString(this.sub_title);
        dest.writeString(this.cover);
        dest.writeString(this.url);
    }

    /**
     * Leaves every field null.
     */
    public ArticleEntity() {
    }

    protected ArticleEntity(Parcel in) {
        this.title = in.readString();
        this.sub_title = in.readString();
        this.cover = in.readString();
        this.url = in.readString();
    }
}
