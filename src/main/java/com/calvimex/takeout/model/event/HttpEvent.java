package com.calvimex.takeout.model.event;

import com.calvimex.takeout.http.HttpTag;
import com.calvimex.takeout.model.resp.BaseHttpResp;

/**
 * EventBus event carrying the reply of an HttpRequest: the request's own tag, the parsed
 * envelope (null when none could be read), the outcome and, for raw-string requests, the body.
 */
public class HttpEvent {

    public enum FailType {
        SUCCESS, TRANSPORT_FAILED, SERVER_FAILED
    }

    private HttpTag tag;
    private BaseHttpResp data;
    private FailType isSuccess;
    private String rawString;

    public HttpEvent(HttpTag tag, BaseHttpResp data, FailType isSuccess, String rawString) {
        this.tag = tag;
        this.data = data;
        this.isSuccess = isSuccess;
        this.rawString = rawString;
    }

    public HttpTag getTag() {
        return tag;
    }

    public BaseHttpResp getData() {
        return data;
    }

    public FailType getIsSuccess() {
        return isSuccess;
    }

    public String getRawString() {
        return rawString;
    }
}
