/*
 * Integer codes for cash history entries; CANCEL is 4, and no constant uses 3.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum CashHistoryType {
    NONE(0),
    ACCUMULATE(1),
    USE(2),
    CANCEL(4);

    private final int value;

    CashHistoryType(int value) {
        this.value = value;
    }

    public final boolean equals(int value) {
        return this.value == value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * from(3) finds no match and returns NONE, as does any other unmatched code.
         */
        public final CashHistoryType from(int value) {
            CashHistoryType typeFound = null;
            for (CashHistoryType typeItem : values()) {
                if (typeItem.value == value) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? NONE : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
    public static CashHistoryType from(int value) { return Companion.from(value); }
}
