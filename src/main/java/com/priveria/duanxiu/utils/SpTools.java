/*
 * Wraps the private "dx_config" SharedPreferences file with typed get and put helpers. Each call
 * fetches the preferences by name again, and each write goes through apply, so there is no shared
 * state in the class itself.
 */
package com.priveria.duanxiu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small flags (follow changes, the red dot, the WeChat login result, the last update
 * check), kept in one SharedPreferences file.
 */
public class SpTools {
    /**
     * All keys live in this file, so renaming it loses every stored value.
     */
    private static final String SP_NAME = "dx_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // later get in the same process sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A key that is missing returns defValue; a key stored with a different type makes the
        // SharedPreferences getter throw ClassCastException.
        return sp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        // After removal, the getters return their default values.
        sp(context).edit().remove(key).apply();
    }
}
