/*
 * Holds the in-app push message as one State field; get() returns the instance that
 * Store.getInstance yields for this class, and reset() clears the message.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.store.base.Store;
import com.dordavel.channel.plugin.android.store.state.State;

public class InAppPushStore extends Store {

    public static InAppPushStore get() {
        return getInstance(InAppPushStore.class);
    }

    public State<Message> inAppPushMessage = new State<>();

    @Override
    protected void reset() {
        inAppPushMessage.reset();
    }
}
