package com.calvimex.takeout.model.event;

/**
 * EventBus event: WeChat sign-in returned an auth code.
 */
public class WXLoginEvent {

    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
