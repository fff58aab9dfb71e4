/*
 * Success response whose body carries nothing: makeBody only null-checks the text and keeps no
 * state.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response;

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess;

import kotlin.jvm.internal.Intrinsics;

public final class ResVoid extends EnvelopeSuccess {
    @Override
    protected void makeBody(String responseValue) {
        Intrinsics.checkNotNullParameter(responseValue, "responseValue");
    }
}
