/*
 * Maps integer codes 1 to 3 to popup notice modes through a static from that delegates to
 * Companion.from.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum PopupNoticeType {
    ONETIME(1),
    TODAY(2),
    NEVER(3);

    public static final Companion Companion = new Companion();
    public static PopupNoticeType from(int value) { return Companion.from(value); }
    private final int value;

    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    PopupNoticeType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Defaults to ONETIME, so code 0 or any code above 3 is read as the one-time mode rather
         * than rejected. from(2) returns TODAY.
         */
        public final PopupNoticeType from(int value) {
            PopupNoticeType entry = PopupNoticeType.ONETIME;
            for (PopupNoticeType type : PopupNoticeType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
