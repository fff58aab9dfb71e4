/*
 * Draws a solid coloured strip under each visible child of a RecyclerView and reserves the same
 * height above every item through item offsets. The colour, height and horizontal margin all come
 * from the FeedConfig.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FeedDividerItemDecoration extends RecyclerView.ItemDecoration {

  private final ColorDrawable divider;
  private final FeedConfig config;

  public FeedDividerItemDecoration(FeedConfig config) {
    this.config = config;
    // A null separator colour becomes 0, which is fully transparent in ARGB, so the space is kept
    // but nothing visible is drawn.
    divider = new ColorDrawable(config.getSeparatorColor() != null ? config.getSeparatorColor() : 0);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Space is reserved above each item, while the strip is drawn below each child. The strip
    // under one item therefore falls into the top offset of the next item.
    outRect.top = config.getSeparatorHeight();
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    // For example, with left and right padding of 16, a margin of 8 and a width of 400, the strip
    // runs from 24 to 376.
    final int dividerLeft = parent.getPaddingLeft() + config.getSeparatorHorizontalMargin();
    final int dividerRight = parent.getWidth() - parent.getPaddingRight()
        - config.getSeparatorHorizontalMargin();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // The bottom margin is included, so the strip starts after the child's margin. For example,
      // a bottom of 200, a margin of 0 and a height of 2 give a strip from 200 to 202.
      final int dividerTop = child.getBottom() + params.bottomMargin;
      final int dividerBottom = dividerTop + config.getSeparatorHeight();

      divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
      divider.draw(canvas);
    }
  }
}
