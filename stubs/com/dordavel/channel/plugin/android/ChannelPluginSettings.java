// Stand-in for the chat plugin's boot settings (not served by any registry).
package com.dordavel.channel.plugin.android;

public final class ChannelPluginSettings {
    String memberId;

    public ChannelPluginSettings(String pluginKey) {
    }

    public ChannelPluginSettings setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }
}
