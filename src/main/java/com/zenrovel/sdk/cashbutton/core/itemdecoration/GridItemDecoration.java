/*
 * Sets item offsets in a RecyclerView grid so columns share equal spacing, skipping a fixed number
 * of leading header items. Each adapter position, minus headerNum, gives a column index, and the
 * left and right insets are split from spacing by that column. With includeEdge the outer edges
 * also get spacing; without it only the gaps between items do. spanCount must be positive, since
 * it is a divisor.
 */
package com.zenrovel.sdk.cashbutton.core.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int headerNum;

    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Header items, and views whose adapter position is RecyclerView.NO_POSITION, give a
        // negative position and fall through to zero offsets below.
        int position = parent.getChildAdapterPosition(view) - this.headerNum;
        if (position >= 0) {
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30/20/10 and right
                // 10/20/30, so every gap between items and both outer edges come to 30.
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                // Only the first row gets top spacing; every row gets bottom spacing, which also
                // spaces the rows apart.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 0/10/20 and right
            // 20/10/0, so inner gaps are 30 and the outer edges are 0.
            outRect.left = (this.spacing * column) / this.spanCount;
            outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            // Rows after the first get top spacing to separate them, and no bottom is set, so the
            // last row has no bottom edge.
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
                return;
            }
            return;
        }
        // All four sides are zeroed explicitly so a header gets no spacing from this decoration.
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 0;
    }
}
