/*
 * Abstract contract for an ad coordinator that requests an ad, follows pause and resume, and
 * releases; TAG is always this base class's simple name, even in subclasses.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.coordinator;

public abstract class AdvertiseCoordinator {
    protected final String TAG = AdvertiseCoordinator.class.getSimpleName();

    public final String getTAG() {
        return TAG;
    }

    public abstract void requestAD();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void release();

}
