/*
 * Fires a GET at a reward-event URL and reports only success or failure to an optional listener,
 * sending the SDK core's headers that include the auth token.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import java.util.Map;

public class RewardEventRequest extends StringRequest {

    public RewardEventRequest(String url) {
        // With no listener, the request runs and its outcome is ignored.
        this(url, null);
    }

    public RewardEventRequest(String url, final RewardEventRequestResultListener resultListener) {
        super(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is not read; any successful response counts as success.
                if (resultListener != null) {
                    resultListener.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (resultListener != null) {
                    resultListener.onFailure(error);
                }
            }
        });
    }

    @Override
    public Map<String, String> getHeaders() {
        // Unlike the other requests here, this one asks the core for headers that carry the auth
        // token, fetched each time Volley requests them.
        return BuzzAdBenefit.getInstance().getCore().getRequestHeaderWithAuthToken();
    }

    public interface RewardEventRequestResultListener {
        void onSuccess();

        void onFailure(Exception e);
    }
}
