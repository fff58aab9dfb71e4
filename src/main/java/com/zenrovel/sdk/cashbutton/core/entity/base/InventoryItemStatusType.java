/*
 * Status codes 0 to 4 for an inventory item, with NONE as 0.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum InventoryItemStatusType {
    NONE(0),
    UNCHECKED(1),
    CHECKED(2),
    USED(3),
    EXPIRED(4);

    private final int value;

    InventoryItemStatusType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Compares only the raw code, so an int read from data can be tested directly.
     */
    public final boolean equals(int value) {
        return this.value == value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unmatched codes, for example -1 or 5, fall back to NONE.
         */
        public final InventoryItemStatusType from(int value) {
            InventoryItemStatusType typeFound = null;
            for(InventoryItemStatusType typeItem : values()) {
                if (typeItem.getValue() == value) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? NONE : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
    public static InventoryItemStatusType from(int value) { return Companion.from(value); }
}
