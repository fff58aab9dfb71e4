package com.zenvitec.buzzad.benefit.extauth.domain.usecase;

import com.zenvitec.buzzad.benefit.extauth.domain.model.RxBusEventExternalAuthClosed;
import com.zenvitec.lib.rxbus.RxBus;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class GetExternalAuthViewClosedObservableUsecase {

    private final RxBus rxBus;

    public GetExternalAuthViewClosedObservableUsecase(RxBus rxBus) {
        super();
        Intrinsics.checkParameterIsNotNull(rxBus, "rxBus");
        this.rxBus = rxBus;
    }

    /**
     * Each call registers with the bus afresh and returns an Observable that carries only
     * RxBusEventExternalAuthClosed events.
     */
    public final Observable<RxBusEventExternalAuthClosed> invoke() {
        return this.rxBus.register(RxBusEventExternalAuthClosed.class);
    }
}
