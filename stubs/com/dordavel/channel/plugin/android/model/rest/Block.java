// Stand-in for the chat plugin's message block (not served by a registry): a text, code or group block of a message.
package com.dordavel.channel.plugin.android.model.rest;

import android.text.SpannableStringBuilder;

import java.util.List;

public class Block {

    private String type;
    private String value;
    private List<Block> blocks;

    private transient SpannableStringBuilder formattedSpanMessage;
    private transient boolean hasOnlyEmoji;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public void setFormattedSpanMessage(SpannableStringBuilder formattedSpanMessage) {
        this.formattedSpanMessage = formattedSpanMessage;
    }

    public void setHasOnlyEmoji(boolean hasOnlyEmoji) {
        this.hasOnlyEmoji = hasOnlyEmoji;
    }
}
