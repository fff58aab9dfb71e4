/*
 * Maps integer codes 0 to 3 to pick-item list kinds. The static from forwards to Companion.from,
 * which returns NONE when no code matches.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum PickItemListType {
    NONE(0),
    PICK(1),
    FAVORITE(2),
    PURCHASE(3);

    public static final Companion Companion = new Companion();
    public static PickItemListType from(int value) { return Companion.from(value); }
    private final int value;

    /**
     * Compares only the stored code, so PICK.equals(1) is true. It is an overload, so
     * Object.equals(Object) is untouched.
     */
    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    PickItemListType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * from(2) returns FAVORITE, and from(4) returns NONE.
         */
        public final PickItemListType from(int value) {
            PickItemListType entry = PickItemListType.NONE;
            for (PickItemListType type : PickItemListType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
