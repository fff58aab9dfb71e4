/*
 * Base type for parsed responses. setProperty stores the HTTP status and raw body text, then calls
 * the subclass's makeBody to parse that same text. Any exception from makeBody, checked or not, is
 * rethrown unchanged through sneakyThrow. Until setProperty runs, responseValue is null, and both
 * getters that read it throw an uninitialized-property exception.
 */
package com.zenrovel.sdk.cashbutton.core.network;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnvelopeSuccess {

    private int responseCode;
    /**
     * Protected, so a subclass reading the field directly skips the null check done by the
     * getters.
     */
    protected String responseValue;

    public final String getRawValue() {
        String str = this.responseValue;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("responseValue");
        }
        return str;
    }

    protected final int getResponseCode() {
        return this.responseCode;
    }

    protected final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    protected final String getResponseValue() {
        String str = this.responseValue;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("responseValue");
        }
        return str;
    }

    protected final void setResponseValue(String responseValue) {
        Intrinsics.checkNotNullParameter(responseValue, "<set-?>");
        this.responseValue = responseValue;
    }

    protected abstract void makeBody(String value) throws Exception;

    /**
     * A null responseValue is rejected before any field changes. The fields are stored before
     * makeBody runs, so makeBody can already read getResponseCode and getResponseValue.
     */
    public final void setProperty(int responseCode, String responseValue) {
        try {
            Intrinsics.checkNotNullParameter(responseValue, "responseValue");
            this.responseCode = responseCode;
            this.responseValue = responseValue;
            makeBody(responseValue);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler. A
            // JSONException from makeBody therefore reaches the caller as itself, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // throwable propagates.
        throw (T) thrown;
    }

}
