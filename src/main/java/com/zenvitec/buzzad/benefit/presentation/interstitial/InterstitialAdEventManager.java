/*
 * Tracks open interstitial activities by weak reference, so the list never keeps a finished screen
 * in memory. Screens register in onCreate and leave in onDestroy. close() finishes each one still
 * alive and empties the list.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the interstitial screens that are open, so that they can be closed from outside.
 */
public final class InterstitialAdEventManager {
    private static final List<WeakReference<Activity>> OPEN = new ArrayList<>();

    private InterstitialAdEventManager() {
    }

    public static synchronized void opened(Activity activity) {
        OPEN.add(new WeakReference<>(activity));
    }

    public static synchronized void closed(Activity activity) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        // Entries whose activity was already collected are dropped on the way.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            Activity open = OPEN.get(i).get();
            if (open == null || open == activity) {
                OPEN.remove(i);
            }
        }
    }

    /**
     * Closes every open interstitial.
     */
    public static synchronized void close() {
        // Loops over a copy, so the list can change while activities are finished without breaking
        // the loop.
        for (WeakReference<Activity> ref : new ArrayList<>(OPEN)) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        OPEN.clear();
    }
}
