/*
 * Maps the numeric user state codes 1, 7, 8 and 9 to account states, with a static from that
 * delegates to Companion.from.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum UserStateType {
    IDLE(1),
    DORMANCY(7),
    BLOCKED(8),
    WITHDRAW(9);

    public static final Companion Companion = new Companion();
    public static UserStateType from(int value) { return Companion.from(value); }
    private final int value;

    /**
     * An overload that compares only the code, so WITHDRAW.equals(9) is true.
     */
    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    UserStateType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Codes with no constant, such as 2 through 6, come back as IDLE, while from(8) returns
         * BLOCKED.
         */
        public final UserStateType from(int value) {
            UserStateType entry = UserStateType.IDLE;
            for (UserStateType type : UserStateType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
