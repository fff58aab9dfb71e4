/*
 * Maps error code strings from the server to error kinds, matching case-insensitively through
 * Kotlin's StringsKt.equals with ignoreCase set to true. Lookup goes through Companion.from, and
 * anything not recognised, null included, becomes NONE.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

import kotlin.text.StringsKt;

public enum ServerErrorType {
    NONE(""),
    UNAUTHORIZED("unauthorized"),
    INVALID_PARAMETER("invalidparameter"),
    NOT_EXISTS_USER("err_not_exists_user"),
    NOT_SUPPORT_PROVIDER("err_not_support_provider"),
    FAIL_INQUIRY_PROVIDER_USER("err_fail_inquiry_provider_user"),
    DORMANCY_USER("err_dormancy_user"),
    BLOCKED_USER("err_blocked_user"),
    WITHDRAW_USER("err_withdraw_user"),
    FAIL_LOGIN("err_fail_login");

    public static final Companion Companion = new Companion();
    private final String value;

    /**
     * An overload of equals for a raw string. BLOCKED_USER.equals("ERR_BLOCKED_USER") is true
     * because case is ignored, and a null argument yields false.
     */
    public final boolean equals(String value) {
        return StringsKt.equals(this.value, value, true);
    }

    public final String getValue() {
        return this.value;
    }

    ServerErrorType(String value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * "Unauthorized" returns UNAUTHORIZED, while "err_unknown" scans every constant and
         * returns NONE.
         */
        public final ServerErrorType from(String value) {
            ServerErrorType entry = ServerErrorType.NONE;
            for (ServerErrorType type : ServerErrorType.values()) {
                if (StringsKt.equals(type.getValue(), value, true)) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
