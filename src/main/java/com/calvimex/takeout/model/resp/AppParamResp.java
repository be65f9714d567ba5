/*
 * Gson target for the app parameters. All four values, including the prices and the version,
 * arrive as strings and are stored as given, so callers must parse any number themselves.
 */
package com.calvimex.takeout.model.resp;

/**
 * App parameters of /app/getAppParam.
 */
public class AppParamResp {

    private String privatePicturePrice;
    private String privateVideoPrice;
    private String imgServer;
    private String keywordsVersion;

    public String getPrivatePicturePrice() {
        return privatePicturePrice;
    }

    public String getPrivateVideoPrice() {
        return privateVideoPrice;
    }

    public String getImgServer() {
        return imgServer;
    }

    public String getKeywordsVersion() {
        return keywordsVersion;
    }
}
