/*
 * Gson target for the current user's basic info, read-only. userId and sex arrive as strings,
 * while isVip and isAuth are int flags that stay 0 when the reply omits them.
 */
package com.calvimex.takeout.model.resp;

/**
 * The current user's basic info of /user/getBaseInfo.
 */
public class MeBaseInfoResp {

    private String userId;
    private String nickName;
    private String avatar;
    private String sex;
    private int isVip;
    private int isAuth;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIsAuth() {
        return isAuth;
    }
}
