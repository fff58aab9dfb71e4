/*
 * Announces that the profile view was closed by publishing an RxBusEventProfileViewClosed on the
 * bus, where subscribers obtained through GetProfileViewClosedObservableUsecase receive it.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase;

import com.zenvitec.buzzad.benefit.profile.domain.model.RxBusEventProfileViewClosed;
import com.zenvitec.lib.rxbus.RxBus;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class SetProfileViewClosedUsecase {
    private final RxBus rxBus;

    public SetProfileViewClosedUsecase(RxBus rxBus) {
        Intrinsics.checkParameterIsNotNull(rxBus, "rxBus");
        this.rxBus = rxBus;
    }

    /**
     * Nothing is published until the Completable is subscribed. Each subscription publishes one
     * new event and then completes, so subscribing twice sends two events.
     */
    public final Completable invoke() {
        Completable create = Completable.create(new CompletableOnSubscribe() {
            @Override // io.reactivex.CompletableOnSubscribe
            public final void subscribe(CompletableEmitter completableEmitter) {
                Intrinsics.checkParameterIsNotNull(completableEmitter, "emitter");
                SetProfileViewClosedUsecase.this.rxBus.publish(new RxBusEventProfileViewClosed());
                completableEmitter.onComplete();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(create, "Completable.create { emi…mitter.onComplete()\n    }");
        return create;
    }
}
