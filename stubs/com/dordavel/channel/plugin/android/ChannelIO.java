// Stand-in for the chat plugin's ChannelIO facade (not served by any registry): boots at once
// without a chat server, and opens a plain chat screen for the booted member.
package com.dordavel.channel.plugin.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dordavel.channel.plugin.android.activity.ChatActivity;
import com.dordavel.channel.plugin.android.util.ResUtils;

public final class ChannelIO {
    private static boolean booted;
    private static String memberId;

    private ChannelIO() {
    }

    public static void initialize(Application application) {
        ResUtils.initialize(application);
    }

    public static boolean isBooted() {
        return booted;
    }

    public static void boot(ChannelPluginSettings settings, Profile profile, OnBootListener listener) {
        booted = true;
        memberId = settings.memberId;
        listener.onCompletion(ChannelPluginCompletionStatus.SUCCESS, new User());
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ChatActivity.class).putExtra(ChatActivity.MEMBER_ID, memberId));
    }

    public static void shutdown() {
        booted = false;
    }
}
