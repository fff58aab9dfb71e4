// Stand-in for the chat plugin's boot callback (not served by any registry).
package com.dordavel.channel.plugin.android;

public interface OnBootListener {
    void onCompletion(ChannelPluginCompletionStatus status, User user);
}
