/*
 * Maps integer codes 0 to 5 to pick-item list states, with a static from that delegates to
 * Companion.from. NONE stands both for code 0 and for any unrecognised code.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum PickItemListStateType {
    NONE(0),
    REGISTER(1),
    TESTING(2),
    INPROGRESS(3),
    PENDING(4),
    CLOSED(5);

    public static final Companion Companion = new Companion();
    public static PickItemListStateType from(int value) { return Companion.from(value); }
    private final int value;

    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    PickItemListStateType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A linear scan over values(). Because the codes are distinct, at most one constant
         * matches: from(3) returns INPROGRESS, and from(-1) or from(6) returns NONE.
         */
        public final PickItemListStateType from(int value) {
            PickItemListStateType entry = PickItemListStateType.NONE;
            for (PickItemListStateType type : PickItemListStateType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
