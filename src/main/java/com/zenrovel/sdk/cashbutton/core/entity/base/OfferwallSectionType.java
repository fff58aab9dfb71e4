/*
 * Maps integer codes to offerwall sections, using codes 0 to 4 and 99. No static shortcut is
 * declared here, so lookup goes through Companion.from.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum OfferwallSectionType {
    SECTION_PARTICIPATE(0),
    SECTION_FIRST(1),
    SECTION_SECOND(2),
    SECTION_THIRD(3),
    SECTION_ETC(4),
    SECTION_COMPLETED(99);

    public static final Companion Companion = new Companion();
    private final int value;

    /**
     * This overloads rather than overrides Object.equals, so it compares only the numeric code
     * against a raw int.
     */
    public final boolean equals(int value) {
        return this.value == value;
    }

    public final int getValue() {
        return this.value;
    }

    OfferwallSectionType(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unknown codes fall back to SECTION_ETC, so from(5) yields the code-4 section.
         */
        public final OfferwallSectionType from(int value) {
            OfferwallSectionType entry = OfferwallSectionType.SECTION_ETC;
            for (OfferwallSectionType type : OfferwallSectionType.values()) {
                if (type.getValue() == value) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
