/*
 * Builds the body for a recovery link request in which the caller supplies both the guest user ID
 * and the recovery identifier. getBodyArgs always sends appID, guestUserID, provider and
 * providerUserID. It then adds email, emailVerified, nickname, gender and birthDate only when each
 * one is non-null. Unlike ReqUserLink, it reads no stored account ID and has no phone fields.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.request.account;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType;
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeReuqest;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ReqUserLinkRecovery implements IEnvelopeReuqest {

    /**
     * Sent as given; nothing here checks it against the stored account ID.
     */
    @NotNull
    private final String guestUserID;

    /**
     * Sent as providerUserID.
     */
    @NotNull
    private final String recovery;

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

    public ReqUserLinkRecovery(
            @NotNull String guestUserID,
            @NotNull String recovery,
            @Nullable String email,
            @Nullable Boolean emailVerified,
            @Nullable String nickname,
            @Nullable UserGenderType gender,
            @Nullable String birthDate
    ) {
        super();
        this.guestUserID = guestUserID;
        this.recovery = recovery;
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
                TuplesKt.to("guestUserID", this.guestUserID),
                TuplesKt.to("provider", UserProviderType.RECOVERY),
                TuplesKt.to("providerUserID", this.recovery)
        );
        // Null optional fields are left out of the map rather than sent as null.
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
            // Gender is sent as its getValue() result.
            parameters.put("gender", this.gender.getValue());
        }
        if (this.birthDate != null) {
            parameters.put("birthDate", this.birthDate);
        }
        return parameters;
    }

    // Default-argument constructor: only gender and birthDate can be defaulted to null via mask.
    public ReqUserLinkRecovery(
            String guestUserID,
            String recovery,
            String email,
            Boolean emailVerified,
            String nickname,
            UserGenderType gender,
            String birthDate,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Only bit 32 (gender) and bit 64 (birthDate) are tested; for example, mask 32 nulls
        // gender but keeps birthDate, and mask 96 nulls both.
        this(
                guestUserID,
                recovery,
                email,
                emailVerified,
                nickname,
                (mask & 32) != 0 ? null : gender,
                (mask & 64) != 0 ? null : birthDate
        );
    }
}
