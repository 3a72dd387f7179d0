/*
 * Reads and writes private SharedPreferences. The string calls take an optional file name that
 * defaults to DEFAULT_NAME, while the boolean, int and contains calls use only that file.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences of the SDK: one default file, or a named one. */
public class PreferenceTools {
    private static final String DEFAULT_NAME = "combo_sdk_preferences";

    private static SharedPreferences sp(Context context, String name) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        saveString(context, DEFAULT_NAME, key, value);
    }

    public static void saveString(Context context, String name, String key, String value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        sp(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, DEFAULT_NAME, key);
    }

    public static String getString(Context context, String name, String key) {
        // A missing key reads as "", so it cannot be told from a stored ""; contaisKey tells them
        // apart for the default file.
        return sp(context, name).getString(key, "");
    }

    public static void removeString(Context context, String key) {
        removeString(context, DEFAULT_NAME, key);
    }

    public static void removeString(Context context, String name, String key) {
        sp(context, name).edit().remove(key).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context, DEFAULT_NAME).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // Missing keys read as false; a key holding another type throws ClassCastException.
        return sp(context, DEFAULT_NAME).getBoolean(key, false);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context, DEFAULT_NAME).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as 0.
        return sp(context, DEFAULT_NAME).getInt(key, 0);
    }

    public static boolean contaisKey(Context context, String key) {
        return sp(context, DEFAULT_NAME).contains(key);
    }
}
