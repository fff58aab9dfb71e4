/*
 * Function0 that does nothing and returns Unit, shared through INSTANCE as the no-op destroy hook
 * for ActivityEventCallbacks.
 */
package com.zenrovel.sdk.cashbutton.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpDestroyed extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpDestroyed INSTANCE = new NoOpDestroyed();

    NoOpDestroyed() {
        super(0);
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
