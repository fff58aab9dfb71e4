/*
 * Wraps the invite endpoints on a singleton. getInvite sends only the app ID, with BASIC
 * authorization. The other two use BEARER and send an app ID and a user ID. getInviting takes both
 * IDs from its caller, while postInviteUser reads them from shared config and account state and
 * also sends the invite code.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.invite.ResInvite;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Locale;

public final class ApiInvite {
    public static final ApiInvite INSTANCE = new ApiInvite();

    private ApiInvite() {
    }

    public final void getInvite(IEnvelopeCallback<? super ResInvite> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID));
        new Envelope(Envelope.MethodType.GET, "/invite", "1.0.0",
                Envelope.AuthorizationType.BASIC, null, bodyArgs).enqueue(ResInvite.class, response);
    }

    /**
     * Unlike the rest of this file, appID and userID come from the arguments, so the caller
     * chooses which app and user are sent. The request is a POST to /invite/inviting.
     */
    public final void getInviting(String appID, String userID, IEnvelopeCallback<? super ResVoid> response) {
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.POST, "/invite/inviting", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResVoid.class, response);
    }

    public final void postInviteUser(String inviteCode, IEnvelopeCallback<? super ResVoid> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        // The code is sent upper-cased, so callers may pass any case. toUpperCase() uses the
        // root locale. A null inviteCode throws here before any request is queued.
        String upperInviteCode = inviteCode.toUpperCase(Locale.ROOT);
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID), TuplesKt.to("inviteCode", upperInviteCode));
        new Envelope(Envelope.MethodType.POST, "/invite/user", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResVoid.class, response);
    }
}
