/*
 * Reads and writes typed values in a single private preferences file. put and get dispatch with
 * instanceof chains on the runtime class of the value or the default, and fall back to strings for
 * anything else.
 */
package com.brinevik.box.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app. The stored type follows the value (put) or the
 * default (get): String, Integer, Boolean, Float or Long.
 */
public class SPUtil {
    private static final String FILE_NAME = "box_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Any other type, such as a Double 2.5, is stored as its toString() text "2.5" and must be
        // read back with a String default.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default picks the getter; a key stored as another type makes SharedPreferences throw
        // ClassCastException. A null default reads a String.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
