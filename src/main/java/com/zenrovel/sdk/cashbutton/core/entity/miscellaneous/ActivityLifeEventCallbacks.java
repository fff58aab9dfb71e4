package com.zenrovel.sdk.cashbutton.core.entity.miscellaneous;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity lifecycle events that CashButtonConfig forwards from the application to the cash
 * button while it is shown.
 */
public interface ActivityLifeEventCallbacks {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
