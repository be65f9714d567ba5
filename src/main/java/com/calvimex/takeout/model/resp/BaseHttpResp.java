package com.calvimex.takeout.model.resp;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * The reply envelope {code, msg, data} of every HttpManager request. data is the raw JSON of the
 * envelope's "data" (JsonNull when absent), parsed by callers with Gson.fromJson.
 */
public class BaseHttpResp {

    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data == null ? JsonNull.INSTANCE : data;
    }
}
