/*
 * Integer codes 0 to 2 for NONE, ACCUMULATE and USE.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum CashHistoryRelationType {
    NONE(0),
    ACCUMULATE(1),
    USE(2);

    private final int value;

    CashHistoryRelationType(int value) {
        this.value = value;
    }

    public final boolean equals(int value) {
        return this.value == value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Reads the private value field directly because there is no getter; an unmatched code
         * maps to NONE.
         */
        public final CashHistoryRelationType from(int value) {
            CashHistoryRelationType typeFound = null;
            for(CashHistoryRelationType typeItem : values()) {
                if (typeItem.value == value) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? NONE : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
    public static CashHistoryRelationType from(int value) { return Companion.from(value); }
}
