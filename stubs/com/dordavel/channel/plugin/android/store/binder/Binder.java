// Stand-in for the chat plugin's binder (not served by a registry): a live binding to a store's state.
package com.dordavel.channel.plugin.android.store.binder;

public interface Binder {
    /**
     * Stops the bound listener from receiving further values.
     */
    void unbind();
}
