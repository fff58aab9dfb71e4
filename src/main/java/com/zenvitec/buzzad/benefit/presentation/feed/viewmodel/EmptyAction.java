/*
 * Shared no-op RxJava completion callback, for subscriptions whose completion needs no handling.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel;

import io.reactivex.functions.Action;

final class EmptyAction implements Action {
    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public final void run() {
    }

    EmptyAction() {
    }
}
