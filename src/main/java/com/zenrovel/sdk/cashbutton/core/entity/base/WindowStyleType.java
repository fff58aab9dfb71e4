/*
 * Maps integer codes 0 and 1 to normal and popup window styles. Conversion goes through
 * Companion.from, since no static shortcut exists.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum WindowStyleType {
    NORMAL(0),
    POPUP(1);

    public static final Companion Companion = new Companion();
    private final int value;

    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    WindowStyleType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Any code other than 1 yields NORMAL, so from(1) is POPUP and from(2) is NORMAL.
         */
        public final WindowStyleType from(int value) {
            WindowStyleType entry = WindowStyleType.NORMAL;
            for (WindowStyleType type : WindowStyleType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
