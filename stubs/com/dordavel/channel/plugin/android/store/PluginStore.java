// Stand-in for the chat plugin's plugin store (not served by a registry): holds the plugin that the booted channel uses.
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.base.Store;
import com.dordavel.channel.plugin.android.store.state.State;

public class PluginStore extends Store {

    public static PluginStore get() {
        return getInstance(PluginStore.class);
    }

    public State<Plugin> plugin = new State<>();

    @Override
    protected void reset() {
        plugin.reset();
    }
}
