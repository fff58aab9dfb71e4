/*
 * Asks a server whether a conversion happened and turns its JSON answer into a success or failure
 * callback. Only a body whose "result" field reads as true counts as converted. Anything else,
 * including a network error, reaches the listener as a failure. The headers come from the SDK core
 * when the request is sent.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ConversionCheckRequest extends StringRequest {
    @Override
    public Map<String, String> getHeaders() {
        BuzzAdBenefit instance = BuzzAdBenefit.getInstance();
        BuzzAdBenefitCore core = instance.getCore();
        Map<String, String> requestHeader = core.getRequestHeader();
        return requestHeader;
    }

    public ConversionCheckRequest(String conversionCheckUrl, final ConversionCheckRequestListener resultListener) {
        super(conversionCheckUrl, new Response.Listener<String>() {
            @Override
            public final void onResponse(String jsonStr) {
                // The whole body is parsed as a Gson JsonObject. The check only looks at its
                // "result" member.
                JsonObject jsonObject = new Gson().fromJson(jsonStr, JsonObject.class);
                if (jsonObject.has("result")) {
                    JsonElement result = jsonObject.get("result");
                    // getAsBoolean reads the element as a boolean. For example, {"result":true}
                    // goes to onSuccess, while {"result":false} or {} falls through to the "Not
                    // converted" failure.
                    boolean isConverted = result.getAsBoolean();
                    if (isConverted) {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        // Returning here keeps a converted result from also reaching the failure
                        // call below.
                        return;
                    }
                }

                // The listener may be null. The request then still runs, but nobody is told the
                // outcome.
                if (resultListener != null) {
                    resultListener.onFailure(new RuntimeException("Not converted"));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                if (resultListener != null) {
                    // Network and HTTP errors pass the VolleyError itself to the listener, unlike
                    // the synthetic "Not converted" exception above.
                    resultListener.onFailure(error);
                }

            }
        });
    }

    public interface ConversionCheckRequestListener {
        void onSuccess();

        void onFailure(Exception e);
    }
}
