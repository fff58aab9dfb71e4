package com.fennera.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.fennera.manager.FenneraHttpService;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The SDK's start: init gives the app an ad user id and fetches the media's settings (the unit
 * ids of its interstitial, ending popup and shortcut ads, and how the dialogs behave). The
 * dialogs wait for init, and loadAd waits for the unit ids.
 */
public class FenneraSDK {
    private static volatile FenneraSDK instance;

    /**
     * null until init has been called.
     */
    public static FenneraSDK get(Context context) {
        return instance;
    }

    public static void init(Context context, String mediaKey) {
        final Context app = context.getApplicationContext();
        if (TextUtils.isEmpty(SpManager.getString(app, "Key.AUID"))) {
            SpManager.setString(app, "Key.AUID", UUID.randomUUID().toString());
        }
        instance = new FenneraSDK();
        String url = Url.DOMAIN_PROTOCOL + Url.DOMAIN + "/servlet/API/ver2.0/JSON/media/" + mediaKey;
        FenneraHttpService.get(app, url, CommonUtils.getDefaultParams(app)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogPrint.d("media settings : " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject media = new JSONObject(response.body().string());
                    Key.useMediation = media.optBoolean("mediation");
                    SpManager.setBoolean(app, "Key.INTERSTITIAL_CANCELABLE", media.optBoolean("interstitial_cancelable"));
                    SpManager.setBoolean(app, "Key.ENDING_POPUP_CANCELABLE", media.optBoolean("ending_cancelable"));
                    SpManager.setBoolean(app, "Key.BACON_INTERSTITIAL_CHECKABLE", media.optBoolean("bacon_checkable"));
                    // The user's own choice on the ending popup's shortcut box stands.
                    if (TextUtils.isEmpty(SpManager.getString(app, "Key.BACON_CHECKABLE_DATE"))) {
                        SpManager.setBoolean(app, "Key.BACON_ENDING_CHECKABLE", media.optBoolean("bacon_checkable"));
                    }
                    SpManager.setFloat(app, (float) media.optDouble("dim_amount", -1));
                    SpManager.setString(app, "Key.FENNERA_MEDIA_BACON_S_VALUE", media.optString("bacon_s"));
                    SpManager.setString(app, "Key.FENNERA_MEDIA_ENDING_S_VALUE", media.optString("ending_s"));
                    SpManager.setString(app, "Key.FENNERA_MEDIA_INTRO_S_VALUE", media.optString("intro_s"));
                } catch (Exception e) {
                    LogPrint.d("media settings : " + e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
