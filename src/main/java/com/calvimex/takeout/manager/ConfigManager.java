package com.calvimex.takeout.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvimex.takeout.MainApplication;

/**
 * App-wide settings (guide shown, location, search history, media server...). Unlike
 * PreferenceManager it is kept at logout.
 */
public class ConfigManager {

    private static SharedPreferences preferences() {
        return MainApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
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
     * Returns 0 when the key is missing.
     */
    public static int getIntSharedPreferences(String key) {
        return preferences().getInt(key, 0);
    }

    public static void setIntSharedPreferences(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
