/*
 * Wraps two Volley requests against the server URL from BuzzAdBenefitCore. Both go through the
 * core's request queue, with headers that carry the auth token. The account-id lookup is exposed
 * as a Single, and the session reset is fire-and-forget.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.remote;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountIdResponse;
import com.zenvitec.lib.BuzzLog;

import java.util.Map;

import io.reactivex.Single;

/**
 * The ad server's external-auth endpoints, called with the user's session.
 */
public final class ExternalAuthServiceApi {
    private final BuzzAdBenefitCore core;

    public ExternalAuthServiceApi(BuzzAdBenefitCore core) {
        this.core = core;
    }

    public Single<String> getAccountId() {
        // Single.create is lazy: the GET is queued only on subscription, and again on each further
        // subscription. The JSON body is parsed into GetAccountIdResponse, and request errors
        // reach onError.
        return Single.create(emitter -> core.getRequestQueue().add(new StringRequest(Request.Method.GET,
                BuzzAdBenefitCore.getServerUrl() + "/extauth/account_id",
                response -> emitter.onSuccess(new Gson().fromJson(response, GetAccountIdResponse.class).getAccountId()),
                emitter::onError) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for the headers when it sends the request, so they carry the token
                // current at send time.
                return core.getRequestHeaderWithAuthToken();
            }
        }));
    }

    /**
     * Sent without waiting; a failure is only logged.
     */
    public void resetSession() {
        core.getRequestQueue().add(new StringRequest(Request.Method.DELETE,
                BuzzAdBenefitCore.getServerUrl() + "/extauth/session",
                response -> { },
                error -> BuzzLog.e("ExternalAuthServiceApi", "Failed to reset the session", error)) {
            @Override
            public Map<String, String> getHeaders() {
                return core.getRequestHeaderWithAuthToken();
            }
        });
    }
}
