package com.calvimex.takeout.model.resp;

/**
 * Reply of /user/uploadFile: the stored file, its thumbnail and its size.
 */
public class UploadFileResp {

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
