/*
 * Wraps one private preferences file. Each getter returns a default when its key is absent: empty
 * string, false or 0. Each setter writes with apply(), which updates memory at once and disk in
 * the background. The float pair is tied to the single dim-amount key.
 */
package com.fennera.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings, ad caches and states, in one preferences file.
 */
public class SpManager {
    private static final String PREFERENCES = "fennera_sdk";
    private static final String DIM_AMOUNT = "Key.DIM_AMOUNT";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply() returns before the disk write finishes, so a read right after it still sees the
        // new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * The dim amount behind the dialogs; negative while unset.
     */
    public static float getFloat(Context context) {
        // The default of -1 lets callers tell an unset dim amount from a stored 0.
        return preferences(context).getFloat(DIM_AMOUNT, -1f);
    }

    public static void setFloat(Context context, float value) {
        preferences(context).edit().putFloat(DIM_AMOUNT, value).apply();
    }
}
