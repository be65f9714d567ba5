package com.calvimex.takeout.model.resp;

/**
 * Social login reply: the API token, the IM account, and infoState (0 = profile still to fill
 * in, 1 = complete).
 */
public class LoginResp {

    private String accid;
    private String imToken;
    private String token;
    private int infoState;

    public String getAccid() {
        return accid;
    }

    public String getImToken() {
        return imToken;
    }

    public String getToken() {
        return token;
    }

    public int getInfoState() {
        return infoState;
    }
}
