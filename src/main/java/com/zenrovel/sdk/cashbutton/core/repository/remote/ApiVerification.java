/*
 * Runs phone verification against one path: a POST asks for a code for a phone number and purpose,
 * and a PUT submits a code together with a verificationID. The two calls are linked only through
 * the verificationID the caller passes to the PUT; this class keeps nothing between them. Both use
 * bearer authorization and version 1.0.0.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.entity.base.VerificationPurposeType;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerificationCode;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerify;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ApiVerification {
    /**
     * Sole instance; the private constructor blocks others and no state is held.
     */
    public static final ApiVerification INSTANCE = new ApiVerification();

    private ApiVerification() {
    }

    public final void postVerification(VerificationPurposeType purpose, String phoneNumber, IEnvelopeCallback<? super ResVerificationCode> response) {
        Intrinsics.checkNotNullParameter(purpose, "purpose");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(response, "response");
        // purpose goes out as the integer from getValue(), boxed with Integer.valueOf, not as its
        // enum name; the phone number is sent as given, with no formatting or check beyond null.
        new Envelope(
            Envelope.MethodType.POST,
            "/phone/verification",
            "1.0.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("purpose", Integer.valueOf(purpose.getValue())),
                TuplesKt.to("phone", phoneNumber)
            )
        ).enqueue(ResVerificationCode.class, response);
    }

    public final void putVerification(String verificationID, String code, IEnvelopeCallback<? super ResVerify> response) {
        Intrinsics.checkNotNullParameter(verificationID, "verificationID");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(response, "response");
        // Same path as the POST but sent as a PUT; no phone number or userID is included, only
        // appID, verificationID and code.
        new Envelope(
            Envelope.MethodType.PUT,
            "/phone/verification",
            "1.0.0",
            Envelope.AuthorizationType.BEARER,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("appID", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("verificationID", verificationID),
                TuplesKt.to("code", code)
            )
        ).enqueue(ResVerify.class, response);
    }
}
