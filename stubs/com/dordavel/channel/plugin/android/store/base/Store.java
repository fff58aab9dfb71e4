// Stand-in for the chat plugin's store base (not served by a registry): one shared instance per store class.
package com.dordavel.channel.plugin.android.store.base;

import java.util.HashMap;
import java.util.Map;

public abstract class Store {

    private static final Map<Class<? extends Store>, Store> instances = new HashMap<>();

    /**
     * Returns the one instance of the given store, made on first use through its no-arg
     * constructor.
     */
    public static synchronized <T extends Store> T getInstance(Class<T> storeClass) {
        Store store = instances.get(storeClass);
        if (store == null) {
            try {
                store = storeClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + storeClass.getName(), e);
            }
            instances.put(storeClass, store);
        }
        return storeClass.cast(store);
    }

    protected abstract void reset();
}
