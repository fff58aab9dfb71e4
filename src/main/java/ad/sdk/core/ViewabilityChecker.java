package ad.sdk.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Checks every CHECK_INTERVAL ms, from request() on, how much of a view is on screen:
 * visible(rate) when at least half of it shows, impression() once it has shown for the
 * impression check time without a break, hide() when less than half is left.
 */
public class ViewabilityChecker {
    public interface ViewAbleListener {
        void visible(int visibleRate);

        void impression();

        void hide();
    }

    static final int CHECK_INTERVAL = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            getViewPercentCheck();
            if (view != null) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };
    private ViewAbleListener listener;
    private View view;
    private int impressionCheckTime;
    private boolean windowFocus = true;
    /** -1 not checked yet, 1 shown, 0 hidden. */
    private int status = -1;
    private long shownSince;
    private boolean impressed;

    public ViewabilityChecker(Context context) {
    }

    public void setImpressionCheckTime(int impressionCheckTime) {
        this.impressionCheckTime = impressionCheckTime;
    }

    public void setViewAbleListener(ViewAbleListener listener) {
        this.listener = listener;
    }

    public void request(View view) {
        this.view = view;
        impressed = false;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        view = null;
        listener = null;
    }

    public void resetOldStatus() {
        status = -1;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        windowFocus = hasWindowFocus;
    }

    public void getViewPercentCheck() {
        if (view == null || listener == null) {
            return;
        }
        int percent = visiblePercent(view, windowFocus);
        if (percent >= 50) {
            if (status != 1) {
                status = 1;
                shownSince = SystemClock.uptimeMillis();
                listener.visible(percent);
            } else if (!impressed && SystemClock.uptimeMillis() - shownSince >= impressionCheckTime) {
                impressed = true;
                listener.impression();
            }
        } else if (status != 0) {
            status = 0;
            listener.hide();
        }
    }

    /** The share of the view's area on screen, 0 to 100; 0 while its window has no focus. */
    static int visiblePercent(View view, boolean windowFocus) {
        Rect rect = new Rect();
        if (!windowFocus || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        long area = (long) view.getWidth() * view.getHeight();
        return area == 0 ? 0 : (int) (100L * rect.width() * rect.height() / area);
    }
}
