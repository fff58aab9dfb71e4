// Stand-in for the chat plugin's plugin selector (not served by a registry): binds a listener to the current plugin.
package com.dordavel.channel.plugin.android.selector;

import com.annimon.stream.function.Consumer;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.binder.Binder;

public class PluginSelector {

    public static Binder bindPlugin(Consumer<Plugin> consumer) {
        return PluginStore.get().plugin.bind(consumer);
    }
}
