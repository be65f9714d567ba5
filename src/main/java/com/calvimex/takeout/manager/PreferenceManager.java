/*
 * Reads and writes string values in one private SharedPreferences file named "preference", fetched
 * from the application on every call. Writes use apply, so they show in memory at once and reach
 * disk later. HttpManager reads login_token from this store.
 */
package com.calvimex.takeout.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvimex.takeout.MainApplication;

/**
 * The signed-in user's store (login_token, profile fields...). clearPreference() wipes it at
 * logout.
 */
public class PreferenceManager {

    private static SharedPreferences preferences() {
        return MainApplication.getInstance().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is missing.
     */
    public static String getSharedPreferences(String key) {
        return getSharedPreferences(key, "");
    }

    public static String getSharedPreferences(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void setSharedPreferences(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Removes every key, login_token included. After that, requests carry no Authorization header
     * unless they set their own token.
     */
    public static void clearPreference() {
        preferences().edit().clear().apply();
    }
}
