/*
 * Maps integer codes to inventory item kinds and back. The static from delegates to
 * Companion.from, which scans the constants and falls back to VOUCHER for any unknown code.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum InventoryItemType {
    VOUCHER(1),
    CASH(2),
    SECTION(99);

    public static final Companion Companion = new Companion();
    public static InventoryItemType from(int value) { return Companion.from(value); }
    private final int value;

    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    InventoryItemType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first constant whose code matches wins. For example, from(3) matches nothing and
         * returns VOUCHER, while from(99) returns SECTION.
         */
        public final InventoryItemType from(int value) {
            InventoryItemType entry = InventoryItemType.VOUCHER;
            for (InventoryItemType type : InventoryItemType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
