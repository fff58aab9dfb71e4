// Stand-in for the chat plugin's ChannelIO facade (not served by any registry): boots at once
// without a chat server, and opens no chat screen.
package com.dordavel.channel.plugin.android;

import android.app.Activity;
import android.app.Application;

public final class ChannelIO {
    private static boolean booted;

    private ChannelIO() {
    }

    public static void initialize(Application application) {
    }

    public static boolean isBooted() {
        return booted;
    }

    public static void boot(ChannelPluginSettings settings, Profile profile, OnBootListener listener) {
        booted = true;
        listener.onCompletion(ChannelPluginCompletionStatus.SUCCESS, new User());
    }

    public static void open(Activity activity) {
    }

    public static void shutdown() {
        booted = false;
    }
}
