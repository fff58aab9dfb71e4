/*
 * Polls an MRAID ad view on the main looper and turns its on-screen share, computed by
 * ViewabilityChecker.visiblePercent, into listener calls. Unlike ViewabilityChecker, any visible
 * pixel counts as shown and there is no impression timer. request() starts the loop, destroy()
 * ends it, and resetStatus() makes the next check report percent and visible or hide afresh.
 */
package ad.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Follows an MRAID ad's exposure every CHECK_INTERVAL ms from request() on: percent(p) on each
 * change of the share on screen, visible(p) when any of it comes on screen, hide() when none is
 * left.
 */
public class MraidScrollChecker {
    public interface MraidScrollListener {
        void visible(int visibleRate);

        void percent(int percent);

        void hide();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself only while view is set, so clearing view in destroy() stops the loop
     * after at most one more tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            getViewPercentCheck();
            if (view != null) {
                handler.postDelayed(this, ViewabilityChecker.CHECK_INTERVAL);
            }
        }
    };
    private MraidScrollListener listener;
    private View view;
    /**
     * Starts true; while false, every check reports 0 percent.
     */
    private boolean windowFocus = true;
    /** -1 not checked yet, 1 shown, 0 hidden. */
    private int status = -1;
    private int lastPercent = -1;

    public MraidScrollChecker(Context context) {
    }

    public void setMraidScrollListener(MraidScrollListener listener) {
        this.listener = listener;
    }

    public void request(View view) {
        this.view = view;
        // Removing a pending tick first keeps a repeated request() from running two loops at once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        view = null;
        listener = null;
    }

    public void resetStatus() {
        status = -1;
        lastPercent = -1;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        windowFocus = hasWindowFocus;
    }

    public void visibleCheck() {
        getViewPercentCheck();
    }

    public void getViewPercentCheck() {
        if (view == null || listener == null) {
            return;
        }
        int percent = ViewabilityChecker.visiblePercent(view, windowFocus);
        // percent() fires only on a change, e.g. 40, 40, 60 gives percent(40) and then
        // percent(60).
        if (percent != lastPercent) {
            lastPercent = percent;
            listener.percent(percent);
        }
        // The status gate sends visible once per hidden-to-shown change, e.g. 0, 30, 60 gives
        // hide(), then visible(30) only.
        if (percent > 0 && status != 1) {
            status = 1;
            listener.visible(percent);
        } else if (percent == 0 && status != 0) {
            status = 0;
            listener.hide();
        }
    }
}
