// Stand-in for the chat plugin's marketing model (not served by a registry): the campaign that a parsed message belongs to.
package com.dordavel.channel.plugin.android.model.rest;

public class Marketing {
}
