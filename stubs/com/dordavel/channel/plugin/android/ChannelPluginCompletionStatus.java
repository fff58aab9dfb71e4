// Stand-in for the chat plugin's boot outcome (not served by any registry).
package com.dordavel.channel.plugin.android;

public enum ChannelPluginCompletionStatus {
    SUCCESS
}
