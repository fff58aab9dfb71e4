/*
 * Success delivers the point balance as an int; failure delivers the throwable.
 */
package com.zenvitec.buzzad.benefit.core.point;

/**
 * Answer of PointManager.getBalance(listener).
 */
public interface OnPointLoadedListener {
    void onPointLoaded(int point);

    void onError(Throwable throwable);
}
