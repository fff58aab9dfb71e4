/*
 * Singleton helper that checks at run time whether a class with a given name can be loaded.
 */
package com.zenrovel.sdk.cashbutton.core.common;

import kotlin.jvm.internal.Intrinsics;

public final class CashButtonHelper {

    public static final CashButtonHelper INSTANCE = new CashButtonHelper();

    private CashButtonHelper() {
    }

    /**
     * Returns true only when Class.forName succeeds, which also initializes the class. A
     * ClassNotFoundException gives false; other loading errors are not caught and reach the
     * caller.
     */
    public final boolean hasClass(String className) {
        Intrinsics.checkNotNullParameter(className, "className");
        boolean isFindClass = false;
        try {
            Class.forName(className);
            isFindClass = true;
        } catch (ClassNotFoundException ignored) {

        }
        return isFindClass;
    }
}
