/*
 * Store market identifiers, parsed from strings without regard to case.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum AppMarketType {
    GOOGLEPLAY("googleplay"),
    ONESTORE("onestore");

    private final String value;

    AppMarketType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * There is no NONE constant here, so any unmatched name falls back to GOOGLEPLAY.
         * "ONESTORE" in any case yields ONESTORE, and a null argument fails the not-null check.
         */
        public final AppMarketType from(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            AppMarketType typeFound = null;
            for(AppMarketType typeItem : values()) {
                if (StringsKt.equals(typeItem.getValue(), value, true)) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? GOOGLEPLAY : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
    public static AppMarketType from(String value) { return Companion.from(value); }
}
