/*
 * Carries per-request handling flags: raw versus converted response, silent mode, cancelable, two
 * error-handling switches, the net-error page type and a free data object. HttpRequest creates one
 * per request and sets its type through setType. Equality and hash use only ceName, so two tags
 * with the same ceName are equal whatever their other fields hold. The flags are boxed Booleans,
 * so a setter given null makes its getter return null, and unboxing that value throws.
 */
package com.calvimex.takeout.http;

import com.squareup.okhttp.internal.Util;

public class HttpTag {

    private Boolean rawString = false; // 返回RawString还是Json转换后的String, false： json转换后的, true:RawString
    private Boolean silentMode = false;
    private Boolean cancelable = false;

    private Boolean ServerErrorHandlerNormal = true;
    private Boolean NetTransPortErrorHandlerNormal = true;

    private int netErrorHandlerType = 1; // 1 加载失败 0 空白页

    private String ceName;
    /**
     * HttpRequest passes its unresolved URL into this field.
     */
    private String httpType;

    private int type;

    private Object data;

    public HttpTag(String ceName, String httpType) {
        this.ceName = ceName;
        this.httpType = httpType;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCeName() {
        return ceName;
    }

    public void setCeName(String ceName) {
        this.ceName = ceName;
    }

    public String getHttpType() {
        return httpType;
    }

    public void setHttpType(String httpType) {
        this.httpType = httpType;
    }

    public Boolean getSilentMode() {
        return silentMode;
    }

    public Boolean getRawString() {
        return rawString;
    }

    public void setRawString(Boolean rawString) {
        this.rawString = rawString;
    }

    public void setSilentMode(Boolean silentMode) {
        this.silentMode = silentMode;
    }

    public Boolean getCancelable() {
        return cancelable;
    }

    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    public Boolean getServerErrorHandlerNormal() {
        return ServerErrorHandlerNormal;
    }

    public void setServerErrorHandlerNormal(Boolean serverErrorHandlerNormal) {
        ServerErrorHandlerNormal = serverErrorHandlerNormal;
    }

    public Boolean getNetTransPortErrorHandlerNormal() {
        return NetTransPortErrorHandlerNormal;
    }

    public void setNetTransPortErrorHandlerNormal(Boolean netTransPortErrorHandlerNormal) {
        NetTransPortErrorHandlerNormal = netTransPortErrorHandlerNormal;
    }

    public int getNetErrorHandlerType() {
        return netErrorHandlerType;
    }

    public void setNetErrorHandlerType(int netErrorHandlerType) {
        this.netErrorHandlerType = netErrorHandlerType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }


    @Override
    public boolean equals(Object o) {
        // OkHttp's Util.equal compares null-safely, so two tags with null ceName are equal.
        return o instanceof HttpTag && Util.equal(ceName, ((HttpTag) o).getCeName());
    }

    @Override
    public int hashCode() {
        // A null ceName hashes to 0, which keeps the hash consistent with equals for null names.
        return ceName == null ? 0 : ceName.hashCode();
    }
}
