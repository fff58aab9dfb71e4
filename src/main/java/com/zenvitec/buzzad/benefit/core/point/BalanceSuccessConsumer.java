package com.zenvitec.buzzad.benefit.core.point;

import h.d.w0.g_2;

import j.k0.d.Intrinsics;

final class BalanceSuccessConsumer<T> implements g_2<Integer> {
    final OnPointLoadedListener listener;

    @Override
    public final void accept(Integer it) {
        OnPointLoadedListener listener = this.listener;
        // A null balance fails here, before the listener is called.
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        listener.onPointLoaded(it);
    }

    BalanceSuccessConsumer(OnPointLoadedListener listener) {
        this.listener = listener;
    }
}
