/*
 * Keeps the SDK's values that outlive the process in one private SharedPreferences file. A missing
 * string reads as null and a missing boolean as false.
 */
package com.zenvitec.buzzad.benefit.core.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values that outlive the process, in one named preferences file.
 */
public class DataStore {
    private final SharedPreferences preferences;

    public DataStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the next getString
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
