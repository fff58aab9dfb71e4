package ad.sdk.core;

import android.util.Log;

/**
 * Log output of the banner ad SDK. Debug lines are written only while ISLOG is set; warnings and
 * errors always.
 */
public class AdLog {
    private static final String TAG = "AdSDK";
    public static boolean ISLOG = false;

    public static void d(String msg) {
        if (ISLOG) Log.d(TAG, msg);
    }

    public static void devLog(String msg) {
        if (ISLOG) Log.v(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
