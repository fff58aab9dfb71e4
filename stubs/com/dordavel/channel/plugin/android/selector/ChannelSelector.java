// Stand-in for the chat plugin's channel selector (not served by a registry): binds a listener to the start-chat switch.
package com.dordavel.channel.plugin.android.selector;

import com.annimon.stream.function.Consumer;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.binder.Binder;

public class ChannelSelector {

    /**
     * Delivers true while starting a chat is turned off; an unset switch counts as false.
     */
    public static Binder bindDisableStartChat(Consumer<Boolean> consumer) {
        return ChannelStore.get().disableStartChat.bind(disabled -> consumer.accept(Boolean.TRUE.equals(disabled)));
    }
}
