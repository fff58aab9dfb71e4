package com.zenvitec.lib.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * One event bus for the whole process. A subscriber gets the events of its type published after
 * it subscribed; nothing is replayed.
 */
object RxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun publish(event: Any) {
        bus.onNext(event)
    }

    fun <T> register(eventType: Class<T>): Observable<T> = bus.ofType(eventType)
}
