// Stand-in for the chat plugin's channel store (not served by a registry): holds whether starting a chat is turned off.
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.store.base.Store;
import com.dordavel.channel.plugin.android.store.state.State;

public class ChannelStore extends Store {

    public static ChannelStore get() {
        return getInstance(ChannelStore.class);
    }

    public State<Boolean> disableStartChat = new State<>();

    @Override
    protected void reset() {
        disableStartChat.reset();
    }
}
