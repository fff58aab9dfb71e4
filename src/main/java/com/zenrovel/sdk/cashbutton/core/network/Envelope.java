/*
 * Describes one HTTP request to a fixed base address: the method, a path, an accept-version value,
 * an authorization kind, optional extra headers and an optional body. enqueue is the only way to
 * send it. At that point it appends the path to the base address and builds the full header map
 * through makeHeaders. It then hands these, with the response class, to an EnvelopeTask, which is
 * run with the caller's callback. Headers are built from CashButtonConfig and AppConstants on
 * every enqueue, so they pick up whatever config or access token is current at that moment.
 */
package com.zenrovel.sdk.cashbutton.core.network;

import android.os.Build;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.core.AppConstants;
import com.zenrovel.sdk.cashbutton.core.entity.base.AppMarketType;
import com.zenrovel.sdk.cashbutton.core.extension.CommonExtensionKt;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Envelope {
    /**
     * Fixed failure-code strings, each made of the "envelope-failure:" prefix and a failure kind.
     */
    public static final String FAILURE_UNKNOWN = "envelope-failure:unknown";
    public static final String FAILURE_IO = "envelope-failure:io";
    public static final String FAILURE_MALFORMED_URL = "envelope-failure:malformed-url";
    public static final String FAILURE_UNAUTHENTICATED = "envelope-failure:unauthenticated";
    public static final String FAILURE_FORBIDDEN = "envelope-failure:forbidden";
    public static final String FAILURE_INSPECTION = "envelope-failure:inspection";
    public static final String FAILURE_SOCKET_TIMEOUT = "envelope-failure:socket-timeout";
    public static final String FAILURE_HOST_UNKNOWN = "envelope-failure:host-unknown";
    public static final String FAILURE_BODY_EMPTY = "envelope-failure:body-empty";
    public static final String FAILURE_PARSING = "envelope-failure:parsing";
    public static final String FAILURE_SSL_HANDSHAKE = "envelope-failure:ssl-handshake";

    /**
     * Static holder object with no members of its own.
     */
    public static final Companion Companion = new Companion(null);

    private final MethodType requestMethod;
    /**
     * Appended directly after the base address with no separator added, so it must carry its own
     * leading slash.
     */
    private final String requestUrl;

    private final String acceptVersion;
    private final AuthorizationType authType;

    /**
     * May be null; its entries are applied last in makeHeaders and override any generated header
     * with the same name.
     */
    private final HashMap<String, String> argsHeader;
    /**
     * May be null; passed unchanged to EnvelopeTask as the request body.
     */
    private final HashMap<String, Object> argsBody;

    public Envelope(
            MethodType requestMethod,
            String requestUrl,
            String acceptVersion,
            AuthorizationType authType,
            HashMap<String, String> argsHeader,
            HashMap<String, ?> argsBody) {
        Intrinsics.checkNotNullParameter(requestMethod, "requestMethod");
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        Intrinsics.checkNotNullParameter(acceptVersion, "acceptVersion");
        Intrinsics.checkNotNullParameter(authType, "authType");
        this.requestMethod = requestMethod;
        this.requestUrl = requestUrl;

        this.acceptVersion = acceptVersion;
        this.authType = authType;

        this.argsHeader = argsHeader;
        // Unchecked cast of the wildcard map; the caller's map object itself is kept, not a copy.
        this.argsBody = (HashMap<String, Object>) argsBody;
    }

    // Default-arguments constructor: set bits in mask select the default for the matching parameter.
    public Envelope(
            MethodType requestMethod,
            String requestUrl,
            String acceptVersion,
            AuthorizationType authType,
            HashMap argsHeader,
            HashMap argsBody,
            int mask,
            DefaultConstructorMarker marker) {
        // Only bits 0x1, 0x10 and 0x20 are read; for example mask 0x31 yields GET with null header
        // and body maps, while requestUrl, acceptVersion and authType always pass through
        // unchanged.
        this((mask & 1) != 0 ? MethodType.GET : requestMethod, requestUrl, acceptVersion, authType,
                (mask & 0x10) != 0 ? null : argsHeader,
                (mask & 0x20) != 0 ? null : argsBody);
    }

    private String getBaseServerUrl() {
        return "https://api.reward.example";
    }

    /**
     * Called once per enqueue, so every value, including the app ID and access token, is read
     * fresh from the shared singletons each time.
     */
    private HashMap<String, String> makeHeaders() {
        // A partner whose package is com.zenrovel.aos.haru.onestore always reports the ONESTORE
        // market, whatever market type is configured.
        HashMap<String, String> result = MapsKt.hashMapOf(
                TuplesKt.to("x-app-id", CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease()),
                TuplesKt.to("x-device-os", "android"),
                TuplesKt.to("x-device-hashcode", AppConstants.Device.INSTANCE.getAndroidID()),
                TuplesKt.to("x-device-market", Intrinsics.areEqual(CashButtonConfig.INSTANCE.getPartnerAppInfo$library_sdk_cashbutton_deployProductRelease().getAppPackageName(), "com.zenrovel.aos.haru.onestore") ? AppMarketType.ONESTORE.getValue() : CashButtonConfig.INSTANCE.getAppMarketType$library_sdk_cashbutton_deployProductRelease().getValue()),
                TuplesKt.to("x-device-os-version", String.valueOf(Build.VERSION.SDK_INT)),
                TuplesKt.to("x-device-model", Build.MODEL + ":" + Build.MANUFACTURER),
                TuplesKt.to("x-device-maintenance", "0"),
                TuplesKt.to("x-app-version-code", "33"),
                TuplesKt.to("x-app-version-name", "1.3.13"),
                TuplesKt.to("x-app-partner-package", CashButtonConfig.INSTANCE.getPartnerAppInfo$library_sdk_cashbutton_deployProductRelease().getAppPackageName()),
                TuplesKt.to("x-app-partner-version-code", CashButtonConfig.INSTANCE.getPartnerAppInfo$library_sdk_cashbutton_deployProductRelease().getAppVersionCode()),
                TuplesKt.to("x-app-partner-version-name", CashButtonConfig.INSTANCE.getPartnerAppInfo$library_sdk_cashbutton_deployProductRelease().getAppVersionName()),
                TuplesKt.to("accept-version", this.acceptVersion),
                TuplesKt.to("Content-Type", "application/json")
        );
        // Adds exactly one Authorization header. BASIC sends "Basic " plus getToBase64 of
        // "appID:appSecret", for example the ID and secret joined by a colon. BEARER sends a
        // lowercase "bearer " prefix plus the current access token.
        switch (this.authType) {
            case BASIC:
                Object[] objArr = new Object[1];
                objArr[0] = CommonExtensionKt.getToBase64(CashButtonConfig.INSTANCE.getAppID$library_sdk_cashbutton_deployProductRelease() + ":" + CashButtonConfig.INSTANCE.getAppSecret$library_sdk_cashbutton_deployProductRelease());
                String format = String.format("Basic %s", Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
                result.put("Authorization", format);
                break;
            case BEARER:
                result.put("Authorization", "bearer " + AppConstants.Account.INSTANCE.getAccessToken());
                break;
        }
        // Runs after the authorization step, so a caller-supplied header such as Authorization or
        // Content-Type replaces the generated one.
        Map<String, String> map = argsHeader;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Nothing is returned; the outcome arrives only through the callback, which is passed to
     * EnvelopeTask.execute together with responseClass.
     */
    public final <T extends EnvelopeSuccess> void enqueue(Class<T> responseClass, IEnvelopeCallback<? super T> callback) {
        Intrinsics.checkNotNullParameter(responseClass, "responseClass");
        Intrinsics.checkNotNullParameter(callback, "callback");

        MethodType methodType = this.requestMethod;
        String str = getBaseServerUrl();
        // A path of "/x" produces the base address followed by "/x".
        new EnvelopeTask(methodType, str + this.requestUrl, makeHeaders(), this.argsBody, responseClass).execute(callback);
    }

    /**
     * Each constant carries its HTTP verb as a string.
     */
    public enum MethodType {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE");

        private final String value;

        private MethodType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * Coarse failure categories, kept separate from the FAILURE_ string codes.
     */
    public enum FailureType {
        ERROR,
        UNAUTHENTICATED,
        FORBIDDEN,
        INSPECTION;
    }

    /**
     * The value is a charset name usable with standard Java encoding APIs.
     */
    public enum EncodeType {
        UTF8("UTF-8");

        private final String value;

        private EncodeType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * makeHeaders switches on the constant itself, not on these lowercase value strings.
     */
    public enum AuthorizationType {
        BASIC("basic"),
        BEARER("bearer");

        private final String value;

        private AuthorizationType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * Its private constructor plus the marker overload allow only the single static instance
     * created above.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
