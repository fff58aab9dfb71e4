/*
 * Dashboard item kinds, each carrying a Korean display label.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum DashboardItemType {
    PURCHASE("구매"),
    PICK("뽑기"),
    OFFERWALL("적립"),
    BANKING("계좌이체"),
    DEFAULT_OFFERWALL("캐시적립"),
    DEFAULT_NEWS_PICK("뉴스적립"),
    DEFAULT_CASH("캐시사용"),
    DEFAULT_INVENTORY("보관함"),
    DEFAULT_FRIEND_INVITE("친구초대");

    private final String value;

    DashboardItemType(String value) {
        this.value = value;
    }

    /**
     * Returns the Korean label, which from does not accept as input.
     */
    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matches "purchase", "pick", "offerwall", "banking" and "invite" without regard to case;
         * "invite" yields DEFAULT_FRIEND_INVITE. Any other name falls back to OFFERWALL, so
         * DEFAULT_OFFERWALL, DEFAULT_NEWS_PICK, DEFAULT_CASH and DEFAULT_INVENTORY are never
         * returned.
         */
        public final DashboardItemType from(String typeName) {
            Intrinsics.checkNotNullParameter(typeName, "typeName");
            return StringsKt.equals(typeName, "purchase", true) ? PURCHASE :
                    StringsKt.equals(typeName, "pick", true) ? PICK :
                            StringsKt.equals(typeName, "offerwall", true) ? OFFERWALL :
                                    StringsKt.equals(typeName, "banking", true) ? BANKING :
                                            StringsKt.equals(typeName, "invite", true) ? DEFAULT_FRIEND_INVITE :
                                                    OFFERWALL;
        }
    }
    public static final Companion Companion = new Companion();
    public static DashboardItemType from(String value) { return Companion.from(value); }
}
