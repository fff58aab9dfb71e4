/*
 * Shows a vertical grid of point icons laid out in rows of at most five. setTotal rebuilds the
 * grid from the row layout: it adds whole rows, then one trimmed row for the remainder.
 * markPointsActive walks every icon row by row in one running order. It selects the first
 * activeCount icons and activates only the very last one. applyCustomRewardIcon stores its
 * drawable and gives each icon its own copy, and setTotal reapplies it. Fresh icons start
 * unselected, so markPointsActive has to run again after setTotal.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenvitec.buzzad.benefit.base.R

internal class BridgePointLayout : LinearLayout {
    constructor(context: Context) : super(context) {
        setVerticalOrientation()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setVerticalOrientation()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setVerticalOrientation()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setVerticalOrientation()
    }

    private var customRewardIcon: StateListDrawable? = null

    private fun setVerticalOrientation() {
        orientation = VERTICAL
    }

    fun applyCustomRewardIcon(stateListDrawable: StateListDrawable) {
        customRewardIcon = stateListDrawable
        for (rows in 0 until childCount) {
            val entry = getChildAt(rows)
            if (entry is LinearLayout) {
                for (cells in 0 until entry.childCount) {
                    // Every cell of a row is cast to ImageView, so a row holding any other view
                    // type throws ClassCastException here.
                    val imageView = entry.getChildAt(cells) as ImageView
                    // Each icon gets a new drawable from the mutated constant state, so selection
                    // and activation states are held per icon rather than shared. If constantState
                    // is null, the icon's image is cleared.
                    imageView.setImageDrawable(stateListDrawable.mutate().constantState?.newDrawable())
                }
            }
        }
    }

    fun markPointsActive(activeCount: Int) {
        var iterationIndex = 0
        for (rows in 0 until childCount) {
            val entry = getChildAt(rows)
            if (entry is LinearLayout) {
                for (cells in 0 until entry.childCount) {
                    // The counter runs across rows, so with total 12 and activeCount 7, all five
                    // icons of row one and the first two of row two are selected. A count of zero
                    // or less selects none, and a count above the total selects all.
                    entry.getChildAt(cells).isSelected = iterationIndex++ < activeCount
                    // Only the last cell of the last child is activated, and only when that child
                    // is a row; the check runs for every cell, so earlier icons are deactivated.
                    entry.getChildAt(cells).isActivated = (rows == childCount - 1) && (cells == entry.childCount - 1)
                }
            }
        }
    }

    /*
     * This function removes all children then rebuilds the layout of point UI
     */
    fun setTotal(context: Context, total: Int) {
        // Remove all views
        removeAllViews()
        // Inflate Row (LinearLayout of 5 point icons) Again
        val layoutInflater = LayoutInflater.from(context)
        // Integer division gives the number of full rows, for example 12 / 5 = 2. Inflating with
        // this as root attaches each row at once. A total of zero or less adds no rows.
        for (times in 1..total / 5) layoutInflater.inflate(R.layout.bridge_point_layout, this)
        val rest = total % 5
        if (rest > 0) { //  Workaround of rest Point
            // The row layout is assumed to hold five icons, so 5 - rest icons must go; total 12
            // gives rest 2, so 3 are removed.
            val toBeRemoved = 5 - rest
            // With attachToRoot false, inflate returns the row itself, so it can be trimmed before
            // it is added.
            val rowLayout = layoutInflater.inflate(R.layout.bridge_point_layout, this, false) as LinearLayout
            // Icons are removed from the front, so the kept icons are the row's trailing ones.
            for (times in 1..toBeRemoved) rowLayout.removeViewAt(0)
            this.addView(rowLayout)
        }
        // Newly inflated points need the custom reward icon again
        customRewardIcon?.let { applyCustomRewardIcon(it) }
    }
}
