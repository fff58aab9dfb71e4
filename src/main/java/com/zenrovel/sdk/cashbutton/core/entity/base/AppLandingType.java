/*
 * Landing targets keyed by string identifiers, which are matched without regard to case.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum AppLandingType {
    NONE(""),
    OFFERWALL("CashButton.Offerwall.Tab"),
    NEWSPICK("CashButton.NewsPick.Tab"),
    ITEMPICK("CashButton.Pick.Tab"),
    INVENTORY("CashButton.Inventory.Tab"),
    NOTICE("CashButton.More.NoticeList"),
    EXTERNAL_LINK("ExternalLink");

    private final String value;

    AppLandingType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * The match ignores case: NOTICE.equals("cashbutton.more.noticelist") is true. A null argument
     * fails the not-null check.
     */
    public final boolean equals(String value) {
        Intrinsics.checkNotNullParameter(value, "other");
        return StringsKt.equals(this.value, value, true);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Case-insensitive lookup: "externallink" yields EXTERNAL_LINK, and an unmatched string
         * yields NONE. A null argument fails the not-null check.
         */
        public final AppLandingType from(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            AppLandingType typeFound = null;
            for(AppLandingType typeItem : values()) {
                if (StringsKt.equals(typeItem.getValue(), value, true)) {
                    typeFound = typeItem;
                    break;
                }
            }
            return typeFound == null ? NONE : typeFound;
        }
    }

    public static final Companion Companion = new Companion();
    public static AppLandingType from(String value) { return Companion.from(value); }
}
