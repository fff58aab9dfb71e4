/*
 * Supplies the error-log text for an interrupted binder hand-off in AdvertisingConnection. Each
 * invoke returns a fixed prefix followed by the captured InterruptedException's message, which may
 * read "null" when the exception has none.
 */
package com.zenrovel.sdk.cashbutton.core.platform;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdvertisingInfoManager$AdvertisingConnection$onServiceConnected$1 extends Lambda<String> implements Function0<String> {
    final InterruptedException exception;

    public final String invoke() {
        return "AdvertisingConnection -> onServiceConnected -> InterruptedException:" + this.exception.getMessage();
    }

    AdvertisingInfoManager$AdvertisingConnection$onServiceConnected$1(InterruptedException interruptedException) {
        super(0);
        this.exception = interruptedException;
    }
}
