/*
 * Holds a name-based enum lookup helper. It walks the array that getEnumConstants returns for
 * Enum.class and compares each constant's name() exactly. It returns null when that array is null
 * or when no name matches.
 */
package com.zenvitec.buzzad.benefit.profile.domain.service.impl;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileValidationServiceImplKt {
    // Returns the enum constant with the given name, or null when none matches.
    public static final <T extends Enum<?>> T enumValueOrNull(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.reifiedOperationMarker(4, "T");
        Enum[] enumConstants = (Enum[]) Enum.class.getEnumConstants();
        if (enumConstants != null) {
            for (Enum constant : enumConstants) {
                if (Intrinsics.areEqual(constant.name(), name)) {
                    return (T) constant;
                }
            }
        }
        return null;
    }
}
