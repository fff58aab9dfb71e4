/*
 * Asks the server for version information for one operating system type and delivers a ResVersion
 * to the callback.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote;

import com.zenrovel.sdk.cashbutton.core.entity.base.AppOSType;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.version.ResVersion;
import com.zenrovel.sdk.cashbutton.core.network.Envelope;
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ApiVersion {
    /**
     * Sole instance; the private constructor blocks others.
     */
    public static final ApiVersion INSTANCE = new ApiVersion();

    private ApiVersion() {
    }

    public final void getVersion(AppOSType osType, IEnvelopeCallback<? super ResVersion> response) {
        Intrinsics.checkNotNullParameter(osType, "osType");
        Intrinsics.checkNotNullParameter(response, "response");
        // Uses BASIC rather than BEARER authorization, unlike every other call in these files, and
        // sends no appID or userID; osType goes out as its integer value from getValue().
        new Envelope(
            Envelope.MethodType.GET,
            "/version",
            "1.0.0",
            Envelope.AuthorizationType.BASIC,
            null,
            MapsKt.hashMapOf(
                TuplesKt.to("osType", Integer.valueOf(osType.getValue()))
            )
        ).enqueue(ResVersion.class, response);
    }
}
