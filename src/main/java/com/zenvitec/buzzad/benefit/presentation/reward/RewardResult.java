package com.zenvitec.buzzad.benefit.presentation.reward;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The outcome of a reward request.
 */
public enum RewardResult {
    SUCCESS,
    ALREADY_PARTICIPATED,
    NETWORK_ERROR,
    UNKNOWN_ERROR;

    /**
     * The server answers 409 (code 9020 in its body) for a reward already paid; a request that
     * never reached it is a network error.
     */
    public static RewardResult getNativeAdRewardResultFromException(Exception exception) {
        if (exception instanceof NoConnectionError || exception instanceof TimeoutError) {
            return NETWORK_ERROR;
        }
        NetworkResponse response = exception instanceof VolleyError ? ((VolleyError) exception).networkResponse : null;
        if (response != null && (response.statusCode == 409 || new String(response.data).contains("9020"))) {
            return ALREADY_PARTICIPATED;
        }
        return UNKNOWN_ERROR;
    }
}
