/*
 * Checks how MessageParserUtils.parseBlocks turns message blocks into plain text and whether that
 * text is emoji only. Blocks are built from JSON with Gson; the one test covers emoji-only text, a
 * nested group, code blocks and a null list.
 */
package com.dordavel.channel.plugin.android.util.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageParserUtilsTest {

    @Test
    public void blocksBecomeTextWithTheEmojiOnlyFlag() {
        BlockParseResult emoji = MessageParserUtils.parseBlocks(blocks("[{'type':'text','value':'\uD83D\uDE00 \uD83D\uDC4D\uD83C\uDFFD'}]"));
        // The emoji and the space between them come through unchanged, and the space does not
        // clear the emoji-only flag.
        assertEquals("\uD83D\uDE00 \uD83D\uDC4D\uD83C\uDFFD", emoji.getPlainTextBuilder().toString());
        assertTrue(emoji.hasOnlyEmoji());

        // a group block is walked into its children; code is kept verbatim and is never emoji
        BlockParseResult group = MessageParserUtils.parseBlocks(blocks(
                "[{'type':'text','value':'Hi \uD83D\uDE00'},{'type':'bullets','blocks':[{'type':'code','value':'x = 1'}]},{'type':'text','value':''}]"));
        // Non-empty blocks join with a newline, the code child inside the bullets group joins too,
        // and the empty trailing text adds nothing.
        assertEquals("Hi \uD83D\uDE00\nx = 1", group.getPlainTextBuilder().toString());
        assertFalse(group.hasOnlyEmoji());

        // The same characters in a code block clear the flag that the text block alone would set.
        BlockParseResult mixed = MessageParserUtils.parseBlocks(blocks("[{'type':'text','value':'\uD83D\uDE00'},{'type':'code','value':'\uD83D\uDE00'}]"));
        assertFalse(mixed.hasOnlyEmoji());
        // A null list yields an empty result rather than an exception.
        assertEquals(0, MessageParserUtils.parseBlocks(null).getPlainTextBuilder().length());
    }

    /**
     * The anonymous TypeToken subclass carries List<Block> as the target type; Gson's fromJson
     * accepts the single quotes these strings use.
     */
    private static List<Block> blocks(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Block>>() { }.getType());
    }
}
