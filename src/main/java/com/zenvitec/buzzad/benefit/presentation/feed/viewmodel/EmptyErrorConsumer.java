/*
 * Shared no-op RxJava error consumer; any Throwable passed to it is dropped without further
 * handling.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel;

import io.reactivex.functions.Consumer;

final class EmptyErrorConsumer implements Consumer<Throwable> {
    public static final EmptyErrorConsumer INSTANCE = new EmptyErrorConsumer();

    @Override
    public final void accept(Throwable it) {
    }

    EmptyErrorConsumer() {
    }
}
