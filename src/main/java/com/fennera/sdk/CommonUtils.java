package com.fennera.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fennera.db.BaconDB;
import com.fennera.manager.FenneraHttpService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraCommonAdCallback;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * The parameters of every request: the ad user id, the app, and how often each store ad's site
     * was shown ("site:count,site:count"), which the server caps.
     */
    public static Map<String, String> getDefaultParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("au_id", SpManager.getString(context, "Key.AUID"));
        params.put("pkg", context.getPackageName());
        params.put("apFrequency", SpManager.getString(context, "Key.AP_FREQUENCY"));
        return params;
    }

    /**
     * Fetches the unit's ads and answers on the main thread. isBanner and isVideo are false at
     * every call in this SDK and change nothing; a positive imageSizeLimit is sent along.
     */
    public static void requestAdData(Context context, String unitId, Map<String, String> params, boolean isBanner,
                                     int imageSizeLimit, boolean isVideo, final iFenneraCommonAdCallback callback) {
        if (imageSizeLimit > 0) params.put("imageSizeLimit", String.valueOf(imageSizeLimit));
        final Handler main = new Handler(Looper.getMainLooper());
        String url = Url.DOMAIN_PROTOCOL + Url.DOMAIN + "/servlet/API/ver2.0/JSON/sNo/" + unitId;
        FenneraHttpService.get(context, url, params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(false, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    answer(true, new JSONObject(response.body().string()), "");
                } catch (Exception e) {
                    answer(false, null, e.toString());
                } finally {
                    response.close();
                }
            }

            private void answer(final boolean success, final JSONObject adData, final String error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadedFenneraAdData(success, adData, error);
                    }
                });
            }
        });
    }

    /**
     * Counts one more showing of the store ad's site.
     */
    public static void setApFrequency(Context context, String siteCode) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String entry : TextUtils.split(SpManager.getString(context, "Key.AP_FREQUENCY"), ",")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0) counts.put(entry.substring(0, colon), Integer.parseInt(entry.substring(colon + 1)));
        }
        Integer count = counts.get(siteCode);
        counts.put(siteCode, count == null ? 1 : count + 1);
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            entries.add(entry.getKey() + ":" + entry.getValue());
        }
        SpManager.setString(context, "Key.AP_FREQUENCY", TextUtils.join(",", entries));
    }

    public static String getParameter(String url, String key) {
        return Uri.parse(url).getQueryParameter(key);
    }

    /**
     * "12345" gives "12,345"; text that is no whole number comes back as it is.
     */
    public static String getCommaNumeric(String number) {
        try {
            return NumberFormat.getNumberInstance(Locale.US).format(Long.parseLong(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * A random entry of the stored shortcut list whose site has no icon installed yet; "" when
     * there is none.
     */
    public static String getBaconAdData(Context context) {
        JSONArray data = Utils.getBaconList(SpManager.getString(context, "Key.BACON_URL_LIST_DATA"));
        BaconDB baconDB = new BaconDB(context);
        List<String> open = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject entry = data.optJSONObject(i);
            if (!baconDB.isInstalled(entry.optString("site_url"))) open.add(entry.toString());
        }
        return open.isEmpty() ? "" : open.get(new Random().nextInt(open.size()));
    }

    /**
     * The image's most frequent colour (RGB, no alpha) over a 16 x 16 sample; 0xFFFFFF for a blank
     * white image.
     */
    public static int setPalette(Bitmap bitmap) {
        Bitmap sample = Bitmap.createScaledBitmap(bitmap, 16, 16, false);
        Map<Integer, Integer> counts = new HashMap<>();
        int best = 0xFFFFFF;
        int bestCount = 0;
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                int color = sample.getPixel(x, y) & 0xFFFFFF;
                Integer count = counts.get(color);
                count = count == null ? 1 : count + 1;
                counts.put(color, count);
                if (count > bestCount) {
                    best = color;
                    bestCount = count;
                }
            }
        }
        return best;
    }
}
