/*
 * Wraps the account endpoints under /user as one-call methods on the singleton INSTANCE. Each
 * method gathers its values when it is called. Some come from the caller. Others come from shared
 * state: the app ID from CashButtonConfig, the user and Android IDs from AppConstants, and the
 * terms type from PrefRepository. The method puts them in a string-keyed map and hands a new
 * Envelope, version 1.0.0, to enqueue. The reply reaches the caller only through the
 * IEnvelopeCallback passed in, and no method returns a value. The two login calls use BASIC
 * authorization and all the others use BEARER.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUser;
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUserLink;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResTokenVerify;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserLink;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserLogin;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserMe;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserRecovery;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

/**
 * The private constructor leaves INSTANCE as the only object. The class has no fields, so calls
 * share only the global state they read.
 */
public final class ApiAccount {
    public static final ApiAccount INSTANCE = new ApiAccount();

    private ApiAccount() {
    }

    public final void getNickname(String nickname, IEnvelopeCallback<? super ResVoid> response) {
        // The app ID is read again on every call, so a change in CashButtonConfig applies to the
        // next request with nothing to rebuild.
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("nickname", nickname));
        // For this GET the map goes in the body-args slot, and Envelope decides how it is carried.
        // The response class given to enqueue matches the callback's type parameter.
        new Envelope(Envelope.MethodType.GET, "/user/nickname", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResVoid.class, response);
    }

    public final void getToken(IEnvelopeCallback<? super ResTokenVerify> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID));
        new Envelope(Envelope.MethodType.GET, "/user/token", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResTokenVerify.class, response);
    }

    /**
     * No map is built and null is passed as body args, so not even the app ID is sent with this
     * request.
     */
    public final void getMe(IEnvelopeCallback<? super ResUserMe> response) {
        new Envelope(Envelope.MethodType.GET, "/user/me", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, null).enqueue(ResUserMe.class, response);
    }

    /**
     * The whole body comes from reqEntity.getBodyArgs(), so the key names live in ReqUserLink. A
     * null reqEntity throws before any request is made.
     */
    public final void postLink(ReqUserLink reqEntity, IEnvelopeCallback<? super ResUserLink> response) {
        new Envelope(Envelope.MethodType.POST, "/user/link", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, reqEntity.getBodyArgs()).enqueue(ResUserLink.class, response);
    }

    /**
     * The phone number is sent under the key "phone" exactly as given; nothing here formats or
     * checks it.
     */
    public final void postRecovery(String phoneNumber, IEnvelopeCallback<? super ResUserRecovery> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("phone", phoneNumber));
        new Envelope(Envelope.MethodType.POST, "/user/recovery", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResUserRecovery.class, response);
    }

    public final void postAgreement(IEnvelopeCallback<? super ResVoid> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        // termsType is stored as an int. Integer.valueOf boxes it so it can share the
        // Object-valued map with the string IDs.
        int termsType = PrefRepository.Account.INSTANCE.getTermsType();
        HashMap<String, Object> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID),
                TuplesKt.to("type", Integer.valueOf(termsType)));
        new Envelope(Envelope.MethodType.POST, "/user/userTerms", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResVoid.class, response);
    }

    /**
     * Guest login identifies the install by the Android ID, sent under the key appInstanceID,
     * together with the GUEST provider value.
     */
    public final void putLoginByGuest(IEnvelopeCallback<? super ResUserLogin> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String androidID = AppConstants.Device.INSTANCE.getAndroidID();
        HashMap<String, Object> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("provider", UserProviderType.GUEST.getValue()), TuplesKt.to("appInstanceID", androidID));
        new Envelope(Envelope.MethodType.PUT, "/user/login", "1.0.0",
                Envelope.AuthorizationType.BASIC, null, bodyArgs).enqueue(ResUserLogin.class, response);
    }

    /**
     * This uses the same path, PUT method and BASIC authorization as putLoginByGuest. Only the
     * provider value differs, and the third key is recoveryCode instead of appInstanceID.
     */
    public final void putLoginByRecovery(String recoveryCode, IEnvelopeCallback<? super ResUserLogin> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        HashMap<String, Object> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("provider", UserProviderType.RECOVERY.getValue()),
                TuplesKt.to("recoveryCode", recoveryCode));
        new Envelope(Envelope.MethodType.PUT, "/user/login", "1.0.0",
                Envelope.AuthorizationType.BASIC, null, bodyArgs).enqueue(ResUserLogin.class, response);
    }

    /**
     * Logout sends null body args; only the authorization type goes with the request.
     */
    public final void putLogout(IEnvelopeCallback<? super ResVoid> response) {
        new Envelope(Envelope.MethodType.PUT, "/user/logout", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, null).enqueue(ResVoid.class, response);
    }

    /**
     * This writes to the same /user/me path that getMe reads, but with PUT. The body comes from
     * reqEntity.getBodyArgs(), and the reply is ResVoid rather than a profile.
     */
    public final void putMe(ReqUser reqEntity, IEnvelopeCallback<? super ResVoid> response) {
        new Envelope(Envelope.MethodType.PUT, "/user/me", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, reqEntity.getBodyArgs()).enqueue(ResVoid.class, response);
    }

    /**
     * The user ID and Android ID are both read from AppConstants at call time; the Android ID is
     * sent under the key deviceID. Whatever those getters return, including null, goes into the
     * map unchanged.
     */
    public final void putWithDraw(IEnvelopeCallback<? super ResVoid> response) {
        String appID = CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease();
        String userID = AppConstants.Account.INSTANCE.getUserID();
        String androidID = AppConstants.Device.INSTANCE.getAndroidID();
        HashMap<String, String> bodyArgs = MapsKt.hashMapOf(TuplesKt.to("appID", appID), TuplesKt.to("userID", userID),
                TuplesKt.to("deviceID", androidID));
        new Envelope(Envelope.MethodType.PUT, "/user/withdraw", "1.0.0",
                Envelope.AuthorizationType.BEARER, null, bodyArgs).enqueue(ResVoid.class, response);
    }
}
