// Stand-in backend for the app's server: one parsed request (query, form, JSON body, multipart files, path values).
package com.calvimex.takeout.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {
    static class Part {
        String fileName, type;
        byte[] data;
    }

    String method, path, base, token;
    Store store;
    JsonObject json;
    final Map<String, String> params = new HashMap<>(), vars = new HashMap<>();
    final List<Part> files = new ArrayList<>();

    /** A value from the path, the query/form fields or the JSON body; null when absent. */
    String s(String key) {
        if (vars.containsKey(key)) return vars.get(key);
        if (params.containsKey(key)) return params.get(key);
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String need(String key) {
        String v = s(key);
        if (v == null || v.trim().isEmpty()) throw Store.fail(400, key + " is required");
        return v;
    }

    int num(String key) {
        String v = need(key).trim();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw Store.fail(400, key + " must be a whole number");
        }
    }

    int num(String key, int def) {
        return s(key) == null ? def : num(key);
    }

    double dbl(String key) {
        try {
            return Double.parseDouble(need(key).trim());
        } catch (NumberFormatException e) {
            throw Store.fail(400, key + " must be a number");
        }
    }

    /** The user of the Bearer token; refused (401) without one. */
    Store.User user() {
        Store.User u = token == null ? null : store.tokens.get(token);
        if (u == null) throw Store.fail(401, "Please log in first");
        return u;
    }
}
