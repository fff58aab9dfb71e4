// Stand-in for the chat plugin's observable state (not served by a registry): a value that bound listeners follow.
package com.dordavel.channel.plugin.android.store.state;

import com.annimon.stream.function.Consumer;
import com.dordavel.channel.plugin.android.store.binder.Binder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class State<T> {

    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        for (Consumer<T> listener : listeners) {
            listener.accept(value);
        }
    }

    /**
     * Hands the current value to the listener at once, then every later one until unbound.
     */
    public Binder bind(Consumer<T> listener) {
        listeners.add(listener);
        listener.accept(value);
        return () -> listeners.remove(listener);
    }

    public void reset() {
        set(null);
    }
}
