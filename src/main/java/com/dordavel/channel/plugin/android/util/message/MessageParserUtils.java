/*
 * Turns raw text and lists of message blocks into formatted spannable text through MessageParser,
 * with default options that disable variables. parseBlocks walks blocks breadth-first using a
 * queue. Text blocks are parsed and their results merged into one combined BlockParseResult, code
 * blocks are copied as they are, and blocks without a value have their child blocks queued. Each
 * rendered block also stores its own formatted span, so callers get both the combined result and
 * per-block output.
 */
package com.dordavel.channel.plugin.android.util.message;

import android.text.SpannableStringBuilder;

import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.model.rest.Marketing;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MessageParserUtils {

    private static MessageParseOptions getDefaultParseOption() {
        return MessageParseOptions.MessageParseOptionsBuilder
                .create()
                .withEnableVariable(false)
                .build();
    }

    public static BlockParseResult parseBlocks(List<Block> blocks) {
        return parseBlocks(blocks, getDefaultParseOption(), null);
    }

    public static SpannableStringBuilder parseText(String text) {
        return parseText(text, getDefaultParseOption());
    }

    public static BlockParseResult parseBlocks(List<Block> blocks, MessageParseOptions messageParseOptions) {
        return parseBlocks(blocks, messageParseOptions, null);
    }

    public static SpannableStringBuilder parseText(String text, MessageParseOptions messageParseOptions) {
        // Null text returns an empty builder instead of reaching the parser.
        if (text == null) {
            return new SpannableStringBuilder();
        }
        MessageParser messageParser = new MessageParser(messageParseOptions);
        return messageParser.parse(text).getPlainTextBuilder();
    }

    public static BlockParseResult parseBlocks(List<Block> blocks, MessageParseOptions messageParseOptions, Marketing marketing) {
        BlockParseResult blockParseResult = new BlockParseResult();
        // A null list yields an empty result, not null.
        if (blocks == null) {
            return blockParseResult;
        }

        // Computed once from the top-level list size, so a single top-level block still counts as
        // "only" even when its queued children are many.
        boolean isTextBlocksOnly = blocks.size() == 1;

        //  block traversal for group message
        Queue<Block> blockQueue = new LinkedList<>(blocks);
        while (blockQueue.size() != 0) {
            Block block = blockQueue.poll();
            String type = block.getType();

            // An exception from any one block is caught and ignored, so the blocks left in the
            // queue are still processed.
            try {
                // Only a block with a type and a non-empty value is rendered; a valued block whose
                // type is neither "text" nor "code" is skipped, and its children are not queued.
                if (type != null && block.getValue() != null && !block.getValue().isEmpty()) {
                    switch (type) {
                        case "text":
                            // A new parser is made per text block and carries the marketing value,
                            // which is null when called from the shorter overloads.
                            MessageParser messageParser = new MessageParser(messageParseOptions, marketing);
                            BlockParseResult parseResult = messageParser.parse(block.getValue());


                            block.setFormattedSpanMessage(parseResult.getPlainTextBuilder());
                            block.setHasOnlyEmoji(parseResult.hasOnlyEmoji() && isTextBlocksOnly);

                            blockParseResult.append(parseResult);
                            break;
                        case "code":
                            block.setFormattedSpanMessage(new SpannableStringBuilder(block.getValue()));
                            blockParseResult.append(block.getValue());
                            break;

                    }
                } else if (block.getBlocks() != null && !block.getBlocks().isEmpty()) {
                    // Children go to the back of the queue, so all blocks at one depth are handled
                    // before deeper ones.
                    blockQueue.addAll(block.getBlocks());
                }
            } catch (Exception e) {
                /* ignore */
            }
        }

        return blockParseResult;
    }

}
