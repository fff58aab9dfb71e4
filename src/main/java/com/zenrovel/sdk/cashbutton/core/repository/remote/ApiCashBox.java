/*
 * Wraps the cash box endpoints on a singleton: reading the user's cash box and using it. Both
 * methods send appID from CashButtonConfig and userID from PrefRepository.Account, not
 * AppConstants.Account. The user ID sent is therefore whatever preferences hold when the call is
 * made.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox.ResCashBoxUse;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox.ResCashBoxUser;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class ApiCashBox {
    public static final ApiCashBox INSTANCE = new ApiCashBox();

    private ApiCashBox() {
    }

    public final void getCashBoxUser(IEnvelopeCallback<? super ResCashBoxUser> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = PrefRepository.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.GET, "/cashbox/user", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResCashBoxUser.class, response);
    }

    /**
     * This builds the same body with the same authorization as getCashBoxUser. Only the method,
     * POST, the path, and the reply type ResCashBoxUse differ.
     */
    public final void postCashBoxUse(IEnvelopeCallback<? super ResCashBoxUse> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = PrefRepository.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.POST, "/cashbox/use", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResCashBoxUse.class, response);
    }
}
