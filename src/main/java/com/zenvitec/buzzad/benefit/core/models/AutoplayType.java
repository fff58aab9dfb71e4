package com.zenvitec.buzzad.benefit.core.models;

/**
 * When feed videos start by themselves.
 */
public enum AutoplayType {
    ENABLED,
    DISABLED,
    ON_WIFI
}
