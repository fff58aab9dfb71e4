/*
 * Drag shadow drawn from a drawable resource. The Companion factory loads the drawable, sets its
 * bounds to its minimum width and height, and stores it in a new builder. During a drag, the
 * framework asks onProvideShadowMetrics for the shadow size and touch point, then calls
 * onDrawShadow to paint it. The touch point comes from the movePointer given at creation, with
 * each coordinate clamped to zero or more.
 */
package com.zenrovel.sdk.cashbutton.core.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableDragShadowBuilder extends View.DragShadowBuilder {
    public static final Companion Companion = new Companion();
    /**
     * Static shortcut that delegates to Companion.createResource, so Java callers can skip the
     * Companion field.
     */
    public static View.DragShadowBuilder createResource(Context context, int drawable, Point movePointer) { return Companion.createResource(context, drawable, movePointer); }
    /**
     * Offset inside the shadow where the finger sits; a negative coordinate is reported as 0.
     */
    private final Point movePointer;
    /**
     * Set only by the Companion factory. It stays null if the lookup returns null; then nothing is
     * drawn and the shadow size is reported as 0 by 0.
     */
    private Drawable shadow;

    public DrawableDragShadowBuilder(Point movePointer) {
        super();
        Intrinsics.checkNotNullParameter(movePointer, "movePointer");
        this.movePointer = movePointer;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.shadow != null) {
            this.shadow.draw(canvas);
        }
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
        if (shadowSize != null) {
            // Example: a 48x32 drawable with movePointer (-5, 10) reports size (48, 32) and touch
            // point (0, 10).
            shadowSize.x = this.shadow != null ? this.shadow.getMinimumWidth() : 0;
        }
        if (shadowSize != null) {
            shadowSize.y = this.shadow != null ? this.shadow.getMinimumHeight() : 0;
        }
        if (touchPoint != null) {
            touchPoint.x = Math.max(this.movePointer.x, 0);
        }
        if (touchPoint != null) {
            touchPoint.y = Math.max(this.movePointer.y, 0);
        }
    }


    @SuppressWarnings("DEPRECATION")
    public static final class Companion {
        private Companion() {
        }

        public final View.DragShadowBuilder createResource(Context context, int drawable, Point movePointer) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(movePointer, "movePointer");

            DrawableDragShadowBuilder dragShadowBuilder = new DrawableDragShadowBuilder(movePointer);
            // The getDrawable overload that takes a theme exists only from Lollipop on. Older
            // versions use the deprecated one-argument call, and newer ones pass a null theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dragShadowBuilder.shadow = context.getResources().getDrawable(drawable);
            } else {
                dragShadowBuilder.shadow = context.getResources().getDrawable(drawable, null);
            }
            Drawable shadow = dragShadowBuilder.shadow;
            if (shadow != null) {
                // Bounds start at the origin and match the size reported in
                // onProvideShadowMetrics, so draw fills exactly the shadow area.
                shadow.setBounds(0, 0, shadow.getMinimumWidth(), shadow.getMinimumHeight());
            }
            return dragShadowBuilder;
        }
    }
}
