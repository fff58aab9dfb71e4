// Stand-in for the chat plugin's message parse options (not served by a registry), made through its builder.
package com.dordavel.channel.plugin.android.util.message;

public class MessageParseOptions {

    /** Whether "${...}" variables may be filled in; this stand-in's parser fills none. */
    private final boolean enableVariable;

    private MessageParseOptions(boolean enableVariable) {
        this.enableVariable = enableVariable;
    }

    public static class MessageParseOptionsBuilder {

        private boolean enableVariable;

        public static MessageParseOptionsBuilder create() {
            return new MessageParseOptionsBuilder();
        }

        public MessageParseOptionsBuilder withEnableVariable(boolean enableVariable) {
            this.enableVariable = enableVariable;
            return this;
        }

        public MessageParseOptions build() {
            return new MessageParseOptions(enableVariable);
        }
    }
}
