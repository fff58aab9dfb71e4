/*
 * Builds the body for a request that links the stored user, sent as guestUserID, to a recovery
 * identity given by the caller's recoveryGuid. getBodyArgs always sends four keys: appID,
 * guestUserID, the value of UserProviderType.RECOVERY as provider, and recoveryGuid as
 * providerUserID. It adds each optional profile field only when it is non-null. Some field names
 * differ from their keys: phoneNumber and phoneNumberVerified go out as "phone" and
 * "phoneVerified".
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.account;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ReqUserLink implements IEnvelopeReuqest {

    /**
     * This is the one required field, and it is always sent as providerUserID.
     */
    @NotNull
    private final String recoveryGuid;

    @Nullable
    private final String phoneNumber;

    @Nullable
    private final Boolean phoneNumberVerified;

    @Nullable
    private final String email;

    @Nullable
    private final Boolean emailVerified;

    @Nullable
    private final String nickname;

    @Nullable
    private final UserGenderType gender;

    @Nullable
    private final String birthDate;

    public ReqUserLink(
            @NotNull String recoveryGuid,
            @Nullable String phoneNumber,
            @Nullable Boolean phoneNumberVerified,
            @Nullable String email,
            @Nullable Boolean emailVerified,
            @Nullable String nickname,
            @Nullable UserGenderType gender,
            @Nullable String birthDate
    ) {
        super();
        this.recoveryGuid = recoveryGuid;
        this.phoneNumber = phoneNumber;
        this.phoneNumberVerified = phoneNumberVerified;
        this.email = email;
        this.emailVerified = emailVerified;
        this.nickname = nickname;
        this.gender = gender;
        this.birthDate = birthDate;
    }

    @Override
    public HashMap<String, Object> getBodyArgs() {
        HashMap<String, Object> parameters = MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("guestUserID", AppConstants.Account.INSTANCE.getUserID()),
                TuplesKt.to("provider", UserProviderType.RECOVERY.getValue()),
                TuplesKt.to("providerUserID", this.recoveryGuid)
        );
        // When an optional field is null, its key is left out of the map entirely.
        if (this.phoneNumber != null) {
            parameters.put("phone", this.phoneNumber);
        }
        if (this.phoneNumberVerified != null) {
            // An explicit false is still sent; only a null wrapper leaves the key out.
            parameters.put("phoneVerified", this.phoneNumberVerified.booleanValue());
        }
        if (this.email != null) {
            parameters.put("email", this.email);
        }
        if (this.emailVerified != null) {
            parameters.put("emailVerified", this.emailVerified.booleanValue());
        }
        if (this.nickname != null) {
            parameters.put("nickname", this.nickname);
        }
        if (this.gender != null) {
            parameters.put("gender", this.gender.getValue());
        }
        if (this.birthDate != null) {
            parameters.put("birthDate", this.birthDate);
        }
        return parameters;
    }

    // Default-argument constructor: each set bit in mask replaces the matching optional argument with null.
    public ReqUserLink(
            String recoveryGuid,
            String phoneNumber,
            Boolean phoneNumberVerified,
            String email,
            Boolean emailVerified,
            String nickname,
            UserGenderType gender,
            String birthDate,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Only bits 4 to 128 are tested, one each for phoneNumberVerified through birthDate;
        // recoveryGuid and phoneNumber pass through unchanged whatever the mask. For example, mask
        // 12 (4 + 8) nulls phoneNumberVerified and email and keeps the rest.
        this(
                recoveryGuid,
                phoneNumber,
                (mask & 4) != 0 ? null : phoneNumberVerified,
                (mask & 8) != 0 ? null : email,
                (mask & 16) != 0 ? null : emailVerified,
                (mask & 32) != 0 ? null : nickname,
                (mask & 64) != 0 ? null : gender,
                (mask & 128) != 0 ? null : birthDate
        );
    }
}
