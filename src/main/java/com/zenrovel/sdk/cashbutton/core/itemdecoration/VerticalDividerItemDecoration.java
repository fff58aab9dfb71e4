/*
 * getItemOffsets reserves space under each qualifying row and onDraw paints the divider into that
 * space. Both ask hasDivider, so the gap and the drawing always agree. The drawable is resolved
 * once, from the resource id, at construction.
 */
package com.zenrovel.sdk.cashbutton.core.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable, height pixels tall, below each row of a vertical list. The last row
 * gets one only when showLastDivider is set.
 */
public final class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int height;
    private final boolean showLastDivider;

    public VerticalDividerItemDecoration(Context context, int dividerResId, int height, boolean showLastDivider) {
        this.divider = ContextCompat.getDrawable(context, dividerResId);
        this.height = height;
        this.showLastDivider = showLastDivider;
    }

    /**
     * A view with no adapter position, such as one being removed, gets no divider, and neither
     * does any row of a list with no adapter. With 5 items and showLastDivider false, positions 0
     * to 3 qualify and 4 does not.
     */
    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        return this.showLastDivider || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? this.height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            // If the drawable could not be resolved, the gap is still reserved but left empty.
            if (this.divider != null && hasDivider(child, parent)) {
                // Starts below the child's bottom margin so the divider fills the offset reserved
                // in getItemOffsets. It spans the list width inside the list's horizontal padding.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                this.divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + this.height);
                this.divider.draw(canvas);
            }
        }
    }
}
