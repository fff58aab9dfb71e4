/*
 * Function0 that does nothing and returns Unit, shared through INSTANCE as the no-op pause hook
 * for ActivityEventCallbacks.
 */
package com.zenrovel.sdk.cashbutton.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpPaused extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpPaused INSTANCE = new NoOpPaused();

    NoOpPaused() {
        super(0);
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
