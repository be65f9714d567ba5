/*
 * Holds one media item's url, thumbnail url, width, height and duration. It has setters but no
 * getters, so its values are read only when it is serialized.
 */
package com.calvimex.takeout.model.entity;

/**
 * One photo or video of a trend being published; sent as JSON.
 */
public class TrendItemRequestEntity {

    private String url;
    private String thumUrl;
    private int width;
    private int height;
    /**
     * Int fields that are never set stay 0, so an item without a duration is sent with duration 0.
     */
    private int duration;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
