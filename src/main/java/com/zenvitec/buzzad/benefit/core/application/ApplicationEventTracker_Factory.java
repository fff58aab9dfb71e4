/*
 * Dagger factory for ApplicationEventTracker. The tracker has no dependencies, so one shared
 * factory serves all callers, while get still builds a new tracker each time.
 */
package com.zenvitec.buzzad.benefit.core.application;

import dagger.internal.Factory;

public final class ApplicationEventTracker_Factory implements Factory<ApplicationEventTracker> {

    /**
     * This holder class defers creating the factory until create is first called.
     */
    private static final class InstanceHolder {
        private static final ApplicationEventTracker_Factory INSTANCE = new ApplicationEventTracker_Factory();
    }

    public static ApplicationEventTracker_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ApplicationEventTracker newInstance() {
        return new ApplicationEventTracker();
    }

    @Override
    public ApplicationEventTracker get() {
        return newInstance();
    }
}
