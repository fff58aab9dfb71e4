/*
 * Wraps publishing the closed event in a Completable over the shared RxBus.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase;

import com.zenvitec.buzzad.benefit.extauth.domain.model.RxBusEventExternalAuthClosed;
import com.zenvitec.lib.rxbus.RxBus;

import io.reactivex.Completable;

/**
 * Each subscription publishes one RxBusEventExternalAuthClosed, which
 * GetExternalAuthViewClosedObservableUsecase delivers.
 */
public final class SetExternalAuthViewClosedUsecase {
    private final RxBus rxBus;

    public SetExternalAuthViewClosedUsecase(RxBus rxBus) {
        this.rxBus = rxBus;
    }

    /**
     * Calling invoke alone publishes nothing; an exception thrown by publish reaches the
     * subscriber as onError.
     */
    public Completable invoke() {
        return Completable.fromAction(() -> rxBus.publish(new RxBusEventExternalAuthClosed()));
    }
}
