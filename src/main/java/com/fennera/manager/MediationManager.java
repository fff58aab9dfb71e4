package com.fennera.manager;

import android.content.Context;

import com.fennera.sdk.callback.iFenneraMediationCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goes down the mediation list of an ad response (client[0].mediation: name and unit_id of each
 * adapter, in order) and hands on the first adapter that has an ad. The "fennera" adapter has one
 * when the response holds ads; "appbacon" (shortcut ads) is for interstitials, not the ending
 * popup. Other networks' adapters are not in this build and are passed over.
 */
public class MediationManager {
    private final String popupType;
    private JSONObject response;

    public MediationManager(Context context, JSONObject response, String popupType) {
        this.popupType = popupType;
        this.response = response;
    }

    public void init(JSONObject response) {
        this.response = response;
    }

    public void LoadMediation(iFenneraMediationCallback callback) {
        JSONArray clients = response.optJSONArray("client");
        JSONObject client = clients == null ? null : clients.optJSONObject(0);
        JSONArray adapters = client == null ? null : client.optJSONArray("mediation");
        for (int i = 0; adapters != null && i < adapters.length(); i++) {
            JSONObject entry = adapters.optJSONObject(i);
            AdapterObject adapter = new AdapterObject(entry.optString("name"), entry.optString("unit_id"));
            boolean fenneraAd = adapter.getName().contains("fennera") && client.optInt("length") > 0;
            boolean baconAd = adapter.getName().equalsIgnoreCase("appbacon") && !"ENDING".equals(popupType);
            if (fenneraAd || baconAd) {
                LogPrint.d("mediation adapter : " + adapter.getName());
                callback.onLoadedAdData(response.toString(), adapter);
                return;
            }
        }
        callback.onAdFailedToLoad("No fill");
    }
}
