/*
 * Writes debug lines to logcat, under the tag FenneraSDK unless a tag is given.
 */
package com.fennera.manager;

import android.util.Log;

public class LogPrint {
    private static final String TAG = "FenneraSDK";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
