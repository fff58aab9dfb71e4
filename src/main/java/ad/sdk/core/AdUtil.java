package ad.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;
import java.util.UUID;

public class AdUtil {
    /**
     * The largest multiple of unit that fits in size, e.g. 160 and 411 give 320.
     */
    public static int nearSize(int unit, float size) {
        return (int) (size / unit) * unit;
    }

    /**
     * With useBackground "1", true while no screen of this app is visible; any other value turns
     * the check off.
     */
    public static boolean isAppIsInBackground(Context context, String useBackground) {
        if (!"1".equals(useBackground)) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkNullString(String value) {
        return value == null || "".equals(value);
    }

    /**
     * URL-encodes value as UTF-8; a value that can't be encoded is returned as given.
     */
    public static String getEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public static String getUUIDKey() {
        return UUID.randomUUID().toString();
    }
}
