/*
 * Numeric OS codes: ANDROID is 1 and IOS is 2.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum AppOSType {
    ANDROID(1),
    IOS(2);

    private final int value;

    AppOSType(int value) {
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
         * Any code other than 1 or 2, including 0, resolves to ANDROID, so callers cannot tell an
         * unknown code from Android.
         */
        public final AppOSType from(int value) {
            AppOSType typeFound = null;
            for(AppOSType typeItem : values()) {
                if (typeItem.getValue() == value) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? ANDROID : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
    public static AppOSType from(int value) { return Companion.from(value); }
}
