package com.zenvitec.buzzad.benefit.core.models;

/**
 * The user's choices that change how ads behave.
 */
public class UserPreferences {
    private final AutoplayType autoplayType;

    public UserPreferences(AutoplayType autoplayType) {
        this.autoplayType = autoplayType;
    }

    public AutoplayType getAutoplayType() {
        return autoplayType;
    }
}
