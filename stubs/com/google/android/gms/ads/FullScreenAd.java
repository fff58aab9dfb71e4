// Stand-in support for AdMob's full-screen ads (see MobileAds): an ad is shown once, then dismissed at once; showing it
// again fails, as with AdMob.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback();
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad on the main thread; the reward, if any, comes between showing and dismissing. */
    protected void show(final Runnable reward) {
        final FullScreenContentCallback callback = this.callback;
        final boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (again) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                reward.run();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
