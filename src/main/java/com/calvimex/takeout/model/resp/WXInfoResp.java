/*
 * Gson target for WeChat user info. The field names match the WeChat API's lowercase keys, so Gson
 * maps them without annotations, and sex is the numeric code that API returns.
 */
package com.calvimex.takeout.model.resp;

/**
 * WeChat user info reply.
 */
public class WXInfoResp {

    private String unionid;
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String city;

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getCity() {
        return city;
    }
}
