package com.zenvitec.buzzresource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle's arc drawn for a progress within a range that doesn't start at 0. */
@RunWith(RobolectricTestRunner.class)
public class BuzzCircleProgressViewTest {

    @Test
    public void theArcSweepsTheShareOfTheRangeAboveItsMinimum() {
        BuzzCircleProgressView view = new BuzzCircleProgressView(RuntimeEnvironment.getApplication());
        view.setProgressSettings(50, 150);
        view.setProgress(100);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // the background, the guide, then the progress
        assertEquals(180f, shadowOf(canvas).getDrawnArc(2).sweepAngle, 0.01f);
    }
}
