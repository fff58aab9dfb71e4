/*
 * Reports crashes and named events to the log endpoints through a singleton. Both methods read
 * appID from CashButtonConfig and userID from PrefRepository.Account at call time. The crash
 * report uses BASIC authorization and the event uses BEARER.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class ApiLog {
    public static final ApiLog INSTANCE = new ApiLog();

    private ApiLog() {
    }

    /**
     * message and stackTrace are sent as given; nothing here trims them or limits their length.
     */
    public final void postCrash(String message, String stackTrace, IEnvelopeCallback<? super ResVoid> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = PrefRepository.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID),
                TuplesKt.to("message", message), TuplesKt.to("stackTrace", stackTrace));
        new Envelope(Envelope.MethodType.POST, "/log/crash", "1.0.0",
                Envelope.AuthorizationType.BASIC, null, bodyArgs).enqueue(ResVoid.class, response);
    }

    public final void postLog(String eventKey, IEnvelopeCallback<? super ResVoid> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = PrefRepository.Account.INSTANCE.getUserID();
        // eventParams is fixed to the literal string {}, so an event carries only its key. Callers
        // cannot attach parameters through this method.
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID),
                TuplesKt.to("eventKey", eventKey), TuplesKt.to("eventParams", "{}"));
        new Envelope(Envelope.MethodType.POST, "/log/event", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResVoid.class, response);
    }
}
