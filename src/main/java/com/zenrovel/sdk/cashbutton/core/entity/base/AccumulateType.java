/*
 * Integer codes for an accumulate type, with NONE as code 0.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum AccumulateType {
    NONE(0),
    TYPE1(1),
    TYPE2(2);

    private final int value;

    AccumulateType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Compares the raw code, so a caller can test an int directly; this is separate from
     * Enum.equals(Object).
     */
    public final boolean equals(int value) {
        return this.value == value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Searches the constants in order; an unknown code such as 5 maps to NONE instead of null.
         */
        public final AccumulateType from(int value) {
            AccumulateType typeFound = null;
            for (AccumulateType typeItem : values()) {
                if (typeItem.getValue() == value) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? NONE : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
}
