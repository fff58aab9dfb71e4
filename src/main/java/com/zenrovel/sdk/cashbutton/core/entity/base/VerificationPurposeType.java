/*
 * Holds the single verification purpose DEFALUT with code 1, read through getValue.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum VerificationPurposeType {
    DEFALUT(1);

    private final int value;

    public final int getValue() {
        return this.value;
    }

    VerificationPurposeType(int value) {
        this.value = value;
    }

}
