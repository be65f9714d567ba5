/*
 * Holds everything for one HTTP call: the resolved URL, an OkHttp Request.Builder already pointed
 * at it, a method code, an HttpTag, and public payload fields (json, file names, token, rest
 * parts, paramList) that callers fill in. The caller is held only through a weak reference, so a
 * pending request does not keep it alive. A caller that is not a Context makes the tag silent.
 * Relative URLs are prefixed with HttpClient.getServer().
 */
package com.calvimex.takeout.http;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HttpRequest {

    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * The integer method codes stored in httpType.
     */
    public static final int HTTP_POST = 0;
    public static final int HTTP_GET = 1;
    public static final int HTTP_PUT = 2;
    public static final int HTTP_DELETE = 3;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public String json = null;
    public ArrayList<String> fileName = null;
    public boolean isMutiple = false;
    public String token = "";

    /**
     * getReference returns null once the referent has been collected.
     */
    WeakReference<Object> reference;

    public Boolean restfule = false;

    public String rest = "";

    private HashMap<String, String> paramMap;
    public ArrayList<BaseListParam> paramList;
    private Request.Builder builder;
    private String url;
    public HttpTag tag;
    private int httpType = -1;

    public HttpRequest(String url, int httpType, String ceName, Object reference) {
        this.reference = new WeakReference<>(reference);
        // Any URL containing "http" is kept as given; for example "user/list" becomes the server
        // string followed by "user/list".
        if (url.contains("http")) {
            this.url = url;
        } else {
            this.url = HttpClient.getServer() + url;
        }

        this.httpType = httpType;
        // The tag's second argument is the URL as passed in, before the server prefix is added.
        tag = new HttpTag(ceName, url);
        // A null reference also fails instanceof, so it makes the tag silent too.
        if (!(reference instanceof Context)) {
            tag.setSilentMode(true);
        }
        if (url.contains("http")) {
            this.builder = new Request.Builder().url(url);
        } else {
            this.builder = new Request.Builder().url(HttpClient.getServer() + url);
        }
    }

    /**
     * 设置请求类型
     *
     * @param type
     */
    public void setType(int type) {
        tag.setType(type);
    }

    public Request.Builder getBuilder() {
        return builder;
    }

    public HttpTag getTag() {
        return tag;
    }

    public void setTag(HttpTag tag) {
        this.tag = tag;
    }

    public int getHttpType() {
        return httpType;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only the url field changes; the builder keeps the URL set in the constructor.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public Object getReference() {
        return reference == null ? null : reference.get();
    }


}
