package com.fennera.sdk.callback;

import org.json.JSONObject;

/**
 * Result of one ad data request (CommonUtils.requestAdData), delivered on the main thread.
 */
public interface iFenneraCommonAdCallback {
    void onLoadedFenneraAdData(boolean success, JSONObject adData, String error);
}
