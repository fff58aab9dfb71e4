/*
 * Numeric broadcast data codes, each mapped to a named constant; from turns a received code back
 * into its constant.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum AppBroadcastDataType {
    NONE(0),
    CONFIG_ACTIVE(100101),
    CASH_UPDATE(100201),
    COIN_UPDATE(100202),
    TICKET_QUANTITY(100203),
    TICKET_CONDITION(100204),
    PROFILE_UPDATE(100302),
    OFFERWALL_LIST_UPDATE(100401),
    MENU_ON_MARK(100402),
    CASH_BUTTON_DISMISS(100901),
    LOGOUT(100303),
    SIGN_UP(100301),
    LANDING(100902),
    INSPECTION(900101);

    private final int value;

    AppBroadcastDataType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Checks only the numeric code, so a raw int can be tested without converting it first.
     */
    public final boolean equals(int value) {
        return this.value == value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first constant whose code matches is returned; an unmatched code, for example 123,
         * falls back to NONE.
         */
        public final AppBroadcastDataType from(int value) {
            AppBroadcastDataType typeFound = null;
            for(AppBroadcastDataType typeItem : values()) {
                if (typeItem.getValue() == value) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? NONE : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
    /**
     * Static shortcut to Companion.from.
     */
    public static AppBroadcastDataType from(int value) { return Companion.from(value); }
}
