// Stand-in for the chat plugin's block parse result (not served by a registry): the text of parsed blocks and whether it is emoji alone.
package com.dordavel.channel.plugin.android.model.etc;

import android.text.SpannableStringBuilder;

public class BlockParseResult {

    private final SpannableStringBuilder plainTextBuilder;
    private boolean hasOnlyEmoji;

    public BlockParseResult() {
        this(new SpannableStringBuilder(), false);
    }

    public BlockParseResult(SpannableStringBuilder plainTextBuilder, boolean hasOnlyEmoji) {
        this.plainTextBuilder = plainTextBuilder;
        this.hasOnlyEmoji = hasOnlyEmoji;
    }

    public SpannableStringBuilder getPlainTextBuilder() {
        return plainTextBuilder;
    }

    public boolean hasOnlyEmoji() {
        return hasOnlyEmoji;
    }

    /**
     * Adds a parsed part on a new line; the whole stays emoji alone only while every part is.
     */
    public void append(BlockParseResult result) {
        boolean first = plainTextBuilder.length() == 0;
        appendLine(result.plainTextBuilder);
        hasOnlyEmoji = first ? result.hasOnlyEmoji : hasOnlyEmoji && result.hasOnlyEmoji;
    }

    /**
     * Adds verbatim text, such as code, on a new line; it is never emoji alone.
     */
    public void append(String text) {
        appendLine(text);
        hasOnlyEmoji = false;
    }

    private void appendLine(CharSequence text) {
        if (plainTextBuilder.length() > 0) {
            plainTextBuilder.append('\n');
        }
        plainTextBuilder.append(text);
    }
}
