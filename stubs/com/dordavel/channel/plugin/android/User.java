// Stand-in for the chat plugin's booted user (not served by any registry).
package com.dordavel.channel.plugin.android;

public final class User {
}
