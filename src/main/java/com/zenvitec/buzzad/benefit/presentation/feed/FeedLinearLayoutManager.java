/*
 * A LinearLayoutManager that records the height of each laid-out row, keyed by adapter position,
 * after every layout pass, and adds those heights together to report the list's vertical scroll
 * offset in pixels.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that knows how far it is scrolled in pixels, from the heights of the rows it
 * has laid out.
 */
public class FeedLinearLayoutManager extends LinearLayoutManager {
    /**
     * A row that has never been laid out reads as 0 here, so the offset can come out short.
     */
    private final SparseIntArray rowHeights = new SparseIntArray();

    public FeedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            rowHeights.put(getPosition(child), child.getHeight());
        }
    }

    public int getCalculatedVerticalScrollOffset() {
        int first = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(first);
        // When there is no visible row, as in an empty list, the offset is 0.
        if (firstView == null) {
            return 0;
        }
        // Example: the first visible row is 3, its top is at -40, and rows 0 to 2 are 100 px each,
        // giving 40 + 300 = 340.
        int offset = -firstView.getTop();
        for (int position = 0; position < first; position++) {
            offset += rowHeights.get(position);
        }
        return offset;
    }
}
