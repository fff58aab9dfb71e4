/*
 * Passes a loaded balance to the listener given at construction; PointManager.getBalance(listener)
 * subscribes it alongside BalanceErrorConsumer.
 */
package com.zenvitec.buzzad.benefit.core.point;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

final class BalanceSuccessConsumer<T> implements Consumer<Integer> {
    final OnPointLoadedListener listener;

    @Override
    public final void accept(Integer it) {
        OnPointLoadedListener listener = this.listener;
        // Throws if the emitted balance is null, before the listener ever sees it.
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        listener.onPointLoaded(it);
    }

    BalanceSuccessConsumer(OnPointLoadedListener listener) {
        this.listener = listener;
    }
}
