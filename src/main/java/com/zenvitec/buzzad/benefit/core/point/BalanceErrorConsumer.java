/*
 * Forwards an error from a balance request to the listener given at construction;
 * PointManager.getBalance(listener) pairs it with BalanceSuccessConsumer.
 */
package com.zenvitec.buzzad.benefit.core.point;

import io.reactivex.functions.Consumer;

final class BalanceErrorConsumer<T> implements Consumer<Throwable> {
    final OnPointLoadedListener listener;

    @Override
    public final void accept(Throwable it) {
        OnPointLoadedListener listener = this.listener;
        listener.onError(it);
    }

    BalanceErrorConsumer(OnPointLoadedListener listener) {
        this.listener = listener;
    }
}
