/*
 * Maps the one-letter gender codes "X", "M" and "F" to gender kinds, case-insensitively, and
 * renders a Korean label for display. The static from delegates to Companion.from, which returns
 * NONE for anything else.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

import kotlin.text.StringsKt;

public enum UserGenderType {
    NONE("X"),
    MALE("M"),
    FEMALE("F");

    public static final Companion Companion = new Companion();
    public static UserGenderType from(String value) { return Companion.from(value); }
    private final String value;

    public final boolean equals(String value) {
        return StringsKt.equals(this.value, value, true);
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Compares this constant's code with the MALE and FEMALE codes through the string equals
     * overload. It gives "남" for MALE, "여" for FEMALE and an empty string for NONE.
     */
    public final String toNameValue() {
        String description;
        description = UserGenderType.MALE.equals(this.value) ? "남" : UserGenderType.FEMALE.equals(this.value) ? "여" : "";
        return description;
    }

    UserGenderType(String value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        public final UserGenderType from(String value) {
            UserGenderType entry = UserGenderType.NONE;
            for (UserGenderType type : UserGenderType.values()) {
                if (StringsKt.equals(type.getValue(), value, true)) {
                    entry = type;
                    break;
                }
            }
            return entry;
        }
    }

}
