/*
 * Holds the access token and openid from the token reply; with no setters, they are set only by
 * reflection.
 */
package com.calvimex.takeout.model.entity;

/**
 * WeChat OAuth access-token reply.
 */
public class WXTokenResp {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
