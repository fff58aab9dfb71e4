/*
 * Wraps the cash endpoints on a singleton: balance, reading and pressing the button, history, and
 * spending cash. Every method reads the app ID from CashButtonConfig and the user ID from
 * AppConstants.Account when it is called, and sends them as appID and userID. All of them use
 * BEARER authorization and version 1.0.0. Only postUse adds values from the caller, and results
 * arrive only through the callback.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashBalance;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashHistory;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashUse;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class ApiCash {
    public static final ApiCash INSTANCE = new ApiCash();

    private ApiCash() {
    }

    /**
     * The user ID comes from AppConstants.Account, not from PrefRepository as in ApiCashBox. The
     * value sent is whatever that getter holds at this moment.
     */
    public final void getBalance(IEnvelopeCallback<? super ResCashBalance> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.GET, "/cash/balance", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResCashBalance.class, response);
    }

    /**
     * getButton and postButton share the path /cash/button and build the same two-key body. Only
     * the HTTP method differs, GET to read and POST to act, and both reply with ResCoinBalance.
     */
    public final void getButton(IEnvelopeCallback<? super ResCoinBalance> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.GET, "/cash/button", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResCoinBalance.class, response);
    }

    public final void postButton(IEnvelopeCallback<? super ResCoinBalance> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.POST, "/cash/button", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResCoinBalance.class, response);
    }

    /**
     * History sends only the two IDs, with no paging or date range.
     */
    public final void getHistory(IEnvelopeCallback<? super ResCashHistory> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID));
        new Envelope(Envelope.MethodType.GET, "/cash/history", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResCashHistory.class, response);
    }

    /**
     * cash and subType are ints that TuplesKt.to boxes to Integer, which is why the map is
     * HashMap<String, Object>. Nothing here checks their sign or range, so a zero or negative
     * amount such as -100 reaches Envelope unchanged. A null description is stored in the map as a
     * null value.
     */
    public final void postUse(int cash, int subType, String description, IEnvelopeCallback<? super ResCashUse> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        HashMap<String, Object> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID),
                TuplesKt.to("cash", cash), TuplesKt.to("subType", subType), TuplesKt.to("description", description));
        new Envelope(Envelope.MethodType.POST, "/cash/use", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResCashUse.class, response);
    }
}
