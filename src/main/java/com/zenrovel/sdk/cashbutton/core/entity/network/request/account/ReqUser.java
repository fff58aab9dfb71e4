/*
 * Builds the JSON-style body for a user profile request by turning up to nine optional profile
 * fields into a key/value map. getBodyArgs always starts with the app ID from CashButtonConfig and
 * the stored user ID from AppConstants.Account. It then adds each profile field only when it is
 * non-null, so an unset field is left out of the map entirely rather than sent as null. The
 * mask-based constructor and the no-argument constructor both end in the main constructor, so
 * every instance is filled the same way.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.account;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ReqUser implements IEnvelopeReuqest {

    @Nullable
    private final String provider;

    @Nullable
    private final String providerUserID;

    @Nullable
    private final String phone;

    @Nullable
    private final Boolean phoneVerified;

    @Nullable
    private final String email;

    @Nullable
    private final Boolean emailVerified;

    @Nullable
    private final String nickname;

    @Nullable
    private final UserGenderType gender;

    @Nullable
    private final String birthYear;

    public ReqUser(
            @Nullable String provider,
            @Nullable String providerUserID,
            @Nullable String phone,
            @Nullable Boolean phoneVerified,
            @Nullable String email,
            @Nullable Boolean emailVerified,
            @Nullable String nickname,
            @Nullable UserGenderType gender,
            @Nullable String birthYear
    ) {
        super();
        this.provider = provider;
        this.providerUserID = providerUserID;
        this.phone = phone;
        this.phoneVerified = phoneVerified;
        this.email = email;
        this.emailVerified = emailVerified;
        this.nickname = nickname;
        this.gender = gender;
        this.birthYear = birthYear;
    }

    @Override
    public HashMap<String, Object> getBodyArgs() {
        // appID and userID are read each time getBodyArgs runs, not when the request is built, so
        // a user ID stored after construction is the one that gets sent.
        HashMap<String, Object> parameters = MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("userID", AppConstants.Account.INSTANCE.getUserID())
        );
        if (provider != null) {
            parameters.put("provider", provider);
        }
        if (providerUserID != null) {
            parameters.put("providerUserID", providerUserID);
        }
        if (phone != null) {
            parameters.put("phone", phone);
        }
        // A Boolean.FALSE value is still sent as false; only a null wrapper drops the key, so
        // callers can tell the server "not verified" apart from "not given".
        if (phoneVerified != null) {
            parameters.put("phoneVerified", phoneVerified.booleanValue());
        }
        if (email != null) {
            parameters.put("email", email);
        }
        if (emailVerified != null) {
            parameters.put("emailVerified", emailVerified.booleanValue());
        }
        if (nickname != null) {
            parameters.put("nickname", nickname);
        }
        if (gender != null) {
            // The server receives the value returned by getValue(), not the enum constant itself.
            parameters.put("gender", gender.getValue());
        }
        if (birthYear != null) {
            // The birthYear field goes out under the key "birthDate", not "birthYear".
            parameters.put("birthDate", birthYear);
        }
        return parameters;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with null.
    public ReqUser(
            String provider,
            String providerUserID,
            String phone,
            Boolean phoneVerified,
            String email,
            Boolean emailVerified,
            String nickname,
            UserGenderType gender,
            String birthYear,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Each argument is tested against its own bit, from 1 for provider up to 256 for
        // birthYear; for example, mask 5 (1 + 4) replaces provider and phone with null and keeps
        // the other seven as passed.
        this(
                (mask & 1) != 0 ? null : provider,
                (mask & 2) != 0 ? null : providerUserID,
                (mask & 4) != 0 ? null : phone,
                (mask & 8) != 0 ? null : phoneVerified,
                (mask & 16) != 0 ? null : email,
                (mask & 32) != 0 ? null : emailVerified,
                (mask & 64) != 0 ? null : nickname,
                (mask & 128) != 0 ? null : gender,
                (mask & 256) != 0 ? null : birthYear
        );
    }

    /**
     * With every field null, getBodyArgs returns a map holding only appID and userID.
     */
    public ReqUser() {
        // 511 marks all nine arguments as defaulted
        this(
                (String) null,
                (String) null,
                (String) null,
                (Boolean) null,
                (String) null,
                (Boolean) null,
                (String) null,
                (UserGenderType) null,
                (String) null,
                511,
                null
        );
    }
}
