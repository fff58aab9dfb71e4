/*
 * Maps integer codes 0 to 2 to reward sources. There is no static shortcut here, so callers
 * convert a code through Companion.from.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum RewardType {
    NONE(0),
    OFFERWALL(1),
    NEWSPICK(2);

    public static final Companion Companion = new Companion();
    private final int value;

    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    RewardType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unknown codes yield NONE, the same constant as code 0, so the results of from(5) and
         * from(0) cannot be told apart.
         */
        public final RewardType from(int value) {
            RewardType entry = RewardType.NONE;
            for (RewardType type : RewardType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
