package com.calvimex.takeout.model.resp;

/**
 * The user's own promo code (invit_code is the server's spelling).
 */
public class CodeResp {

    private String invit_code;

    public String getInvit_code() {
        return invit_code;
    }
}
