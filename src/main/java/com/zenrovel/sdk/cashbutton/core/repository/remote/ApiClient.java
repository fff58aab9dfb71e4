/*
 * Wraps the single /client/event endpoint on a singleton and fetches a ResEvent for the current
 * app and user.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.client.ResEvent;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    /**
     * Sends appID from CashButtonConfig and userID from AppConstants.Account, both read at call
     * time, with BEARER authorization. The result reaches only the callback.
     */
    public final void getEvent(IEnvelopeCallback<? super ResEvent> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.GET, "/client/event", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResEvent.class, response);
    }
}
