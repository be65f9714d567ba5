/*
 * A serializable pair of string key and value with plain getters and setters. HttpRequest keeps
 * these in an ArrayList, which allows the same key more than once.
 */
package com.calvimex.takeout.http;

import java.io.Serializable;

public class BaseListParam implements Serializable {
    private String Key;
    private String Value;

    public BaseListParam(String Key, String Value) {
        this.Key = Key;
        this.Value = Value;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}
