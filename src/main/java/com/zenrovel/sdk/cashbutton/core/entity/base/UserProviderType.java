/*
 * Maps login provider names, such as "google" or "guest_wo", to provider kinds, comparing
 * case-insensitively. The static from forwards to Companion.from, whose fallback is described on
 * that method.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

import kotlin.text.StringsKt;

public enum UserProviderType {
    GUEST("guest"),
    RECOVERY("recovery"),
    GUEST_WO("guest_wo"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    KAKAO("kakao"),
    NAVER("naver"),
    USER_ID("user_id");

    public static final Companion Companion = new Companion();
    public static UserProviderType from(String value) { return Companion.from(value); }
    private final String value;

    /**
     * A case-insensitive overload, so KAKAO.equals("Kakao") is true, while a null argument gives
     * false.
     */
    public final boolean equals(String value) {
        return StringsKt.equals(this.value, value, true);
    }

    public final String getValue() {
        return this.value;
    }

    UserProviderType(String value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Any value that names no type, in any case, and also null, yields GUEST. An
         * unknown provider is therefore treated as a guest.
         */
        public final UserProviderType from(String value) {
            UserProviderType entry = UserProviderType.GUEST;
            // The scan stops at the first match. No two constants share a name, so "USER_ID"
            // returns USER_ID and "naver" returns NAVER.
            for (UserProviderType type : UserProviderType.values()) {
                if (StringsKt.equals(type.getValue(), value, true)) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
