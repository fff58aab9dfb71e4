// Stand-in for the chat plugin's message model (not served by a registry): the type that InAppPushStore holds.
package com.dordavel.channel.plugin.android.model.rest;

public class Message {
}
