package com.fennera.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.fennera.sdk.CommonUtils;
import com.fennera.sdk.Url;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    /** For reports whose answer nobody reads. */
    private static final Callback LOG_ONLY = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            LogPrint.d("report failed : " + e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    public static int convertDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The entries of a stored shortcut ("bacon") list: client[0].data of the server's answer,
     * empty when the list can't be read.
     */
    public static JSONArray getBaconList(String baconList) {
        try {
            JSONArray data = new JSONObject(baconList).getJSONArray("client").getJSONObject(0).optJSONArray("data");
            return data == null ? new JSONArray() : data;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static int getBaconCount(String baconList) {
        return getBaconList(baconList).length();
    }

    /**
     * One entry of the list, picked at random, as JSON; "" when the list is empty.
     */
    public static String getRandomBacon(String baconList) {
        JSONArray data = getBaconList(baconList);
        if (data.length() == 0) return "";
        return data.optJSONObject(new Random().nextInt(data.length())).toString();
    }

    public static boolean isConnectNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the url in the browser that handles it and returns that browser's package (null when
     * the system has to choose). fromShortcut is true for a shortcut ad's click, which opens the
     * same way.
     */
    public static String getBrowserPackageName(Context context, String url, boolean fromShortcut) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo browser = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = browser == null || "android".equals(browser.activityInfo.packageName) ? null : browser.activityInfo.packageName;
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogPrint.d("no browser for " + url);
        }
        return packageName;
    }

    /**
     * Counts one impression: baseUrl is the unit's VIEW address without the protocol.
     */
    public static void sendAdImpression(Context context, String baseUrl, String viewKey, String target, int count) {
        Map<String, String> params = CommonUtils.getDefaultParams(context);
        params.put("increaseViewKey", viewKey);
        params.put("target", target);
        params.put("count", String.valueOf(count));
        FenneraHttpService.get(context, Url.DOMAIN_PROTOCOL + baseUrl, params).enqueue(LOG_ONLY);
    }

    /**
     * Logs an installed shortcut to logUrl, naming the unit's shortcut API (apiUrl, without the
     * protocol) and the site.
     */
    public static void getBaconInfo(Context context, String apiUrl, String logUrl, String siteUrl, String userId, String siteCode) {
        Map<String, String> params = CommonUtils.getDefaultParams(context);
        params.put("api", Url.DOMAIN_PROTOCOL + apiUrl);
        params.put("site_url", siteUrl);
        params.put("user_id", userId);
        params.put("site_code", siteCode);
        FenneraHttpService.get(context, logUrl, params).enqueue(LOG_ONLY);
    }
}
