// Stand-in for the chat plugin's message parser (not served by a registry): keeps the text as it is and tells whether it is emoji alone.
package com.dordavel.channel.plugin.android.util.message;

import android.text.SpannableStringBuilder;

import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Marketing;

/**
 * Applies no markup and fills no variables, so the options and the marketing do not change the
 * text.
 */
public class MessageParser {

    public MessageParser(MessageParseOptions options) {
        this(options, null);
    }

    public MessageParser(MessageParseOptions options, Marketing marketing) {
    }

    public BlockParseResult parse(String text) {
        return new BlockParseResult(new SpannableStringBuilder(text), isOnlyEmoji(text));
    }

    /**
     * True when the text holds at least one symbol and nothing but symbols, spaces, joiners,
     * variation selectors and skin-tone modifiers.
     */
    private static boolean isOnlyEmoji(String text) {
        boolean found = false;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint) || codePoint == 0x200D
                    || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                    || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)) {
                continue;
            }
            if (Character.getType(codePoint) != Character.OTHER_SYMBOL) {
                return false;
            }
            found = true;
        }
        return found;
    }
}
