/*
 * Cash box states with integer codes, plus NAME, a constant string key.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum CashBoxType {
    /**
     * BOX_NON_INITIALIZED and BOX_READY share code 0, so equals(0) is true for both.
     */
    BOX_NON_INITIALIZED(0),
    BOX_READY(0),
    BOX_WELCOME(1),
    BOX(2),
    BOX_OPEN_COMPLETE(3);

    private final int value;

    CashBoxType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final boolean equals(int value) {
        return this.value == value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * from(0) returns BOX_NON_INITIALIZED because it is declared first. An unmatched code such
         * as 9 falls back to BOX_READY, not to the first constant.
         */
        public final CashBoxType from(int value) {
            CashBoxType typeFound = null;
            for(CashBoxType typeItem : values()) {
                if (typeItem.getValue() == value) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? BOX_READY : typeFound;
        }
    }

    public static final Companion Companion = new Companion();

    public static final String NAME = "parcel:cash_box_type";
}
