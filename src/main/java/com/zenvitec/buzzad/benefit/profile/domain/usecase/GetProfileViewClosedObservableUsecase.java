/*
 * Gives observers the RxBus stream of RxBusEventProfileViewClosed events.
 * SetProfileViewClosedUsecase publishes that event type, and ProfileModule hands both use cases
 * the same bus.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase;

import com.zenvitec.buzzad.benefit.profile.domain.model.RxBusEventProfileViewClosed;
import com.zenvitec.lib.rxbus.RxBus;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class GetProfileViewClosedObservableUsecase {
    private final RxBus rxBus;

    public GetProfileViewClosedObservableUsecase(RxBus rxBus) {
        Intrinsics.checkParameterIsNotNull(rxBus, "rxBus");
        this.rxBus = rxBus;
    }

    public final Observable<RxBusEventProfileViewClosed> invoke() {
        return this.rxBus.register(RxBusEventProfileViewClosed.class);
    }
}
