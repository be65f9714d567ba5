/*
 * Holds an uploaded file's url, thumbnail url, width and height; it has no setters, so these are
 * set only by reflection.
 */
package com.calvimex.takeout.model.entity;

/**
 * One uploaded file of /user/uploadFiles.
 */
public class PhotoFileEntity {

    private String url;
    private String thumUrl;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
