/*
 * Shows feed categories as a single RecyclerView row: a FlexboxLayout with one TextView per
 * category. The chosen index lives in selectedIndex and shows as each view's selected state, which
 * switches text color and background tint through state lists. Tapping a category selects it, and
 * tapping the selected one falls back to the first. The listener hears only of index changes. The
 * layout captured in onCreateViewHolder is filled either on bind or by setCategories, whichever
 * finds both the layout and the list present.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.google.android.flexbox.FlexboxLayout

class CategoryAdapter(
        private val selectedTextColorRes: Int,
        private val unselectedTextColorRes: Int,
        private val selectedTintColorRes: Int,
        private val unselectedTintColorRes: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var categories: List<FeedCategory>? = null
    private var categoryLayout: FlexboxLayout? = null
    private var selectedIndex: Int = 0
    private var listener: OnCategoryChangedListener? = null

    private fun createColorStateList(context: Context, @ColorRes selectedColor: Int, @ColorRes unselectedColor: Int): ColorStateList {
        val selectedTextColor = ContextCompat.getColor(context, selectedColor)
        val unselectedTextColor = ContextCompat.getColor(context, unselectedColor)

        // The selected spec comes first, and the negated attribute matches every unselected view,
        // so each view gets exactly one of the two colors.
        return ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
                intArrayOf(selectedTextColor, unselectedTextColor)
        )
    }

    /**
     * selectedIndex takes the new value even when the early return below is taken.
     */
    private fun selectCategory(index: Int) {
        val lastSelectedIndex = selectedIndex
        selectedIndex = index

        // Selecting the first category again while it is already selected changes nothing
        if (index == 0 && (categoryLayout?.childCount ?: 0) > 0) {
            val firstChild = categoryLayout?.getChildAt(0) ?: return
            if (firstChild.isSelected) {
                return
            }
        }

        categoryLayout?.run {
            for (i in 0 until childCount) {
                getChildAt(i).isSelected = i == selectedIndex
            }
        }

        // Example: tapping the selected category 3 calls selectCategory(0). Child 0 is not yet
        // selected, so the views are updated, and the listener gets categories[0].
        if (lastSelectedIndex != index) {
            listener?.run {
                categories!![selectedIndex].run {
                    onCategoryChanged(this)
                }
            }
        }
    }

    private fun addCategoryViews(flexboxLayout: FlexboxLayout) {
        // A rebuild happens only when the layout has fewer children than there are categories. A
        // list of the same or smaller size keeps the current views and texts.
        if (flexboxLayout.childCount >= (categories?.size ?: 0)) {
            return
        }

        flexboxLayout.removeAllViews()
        val inflater = LayoutInflater.from(flexboxLayout.context)

        for (i in 0 until categories!!.size) {
            val layout = inflater.inflate(R.layout.bz_view_feed_category, flexboxLayout, false) as TextView
            // SRC_ATOP draws the tint only over the background's opaque pixels, so its shape is
            // kept.
            DrawableCompat.setTintMode(layout.background, PorterDuff.Mode.SRC_ATOP)
            DrawableCompat.setTintList(
                    layout.background, createColorStateList(
                    layout.context,
                    selectedTintColorRes,
                    unselectedTintColorRes
            )
            )
            layout.setTextColor(
                    createColorStateList(
                            layout.context,
                            selectedTextColorRes,
                            unselectedTextColorRes
                    )
            )
            layout.text = categories!![i].displayText
            // Tapping the category that is already selected toggles back to the first one.
            layout.setOnClickListener { selectCategory(if (i == selectedIndex) 0 else i) }
            flexboxLayout.addView(layout)
        }

        // Applies the current selection to the new views. The index does not change, so the
        // listener is not called.
        selectCategory(selectedIndex)
    }

    fun getCurrentCategory(): FeedCategory? = categories?.get(selectedIndex)

    /**
     * One row holds the whole category layout, or there are no rows when the list is empty.
     */
    override fun getItemCount(): Int = if (categories.isNullOrEmpty()) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        addCategoryViews(holder.itemView as FlexboxLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_category_layout, parent, false).run {
            this as FlexboxLayout
            categoryLayout = this
            object : RecyclerView.ViewHolder(this) {}
        }
    }

    fun setCategories(categories: List<FeedCategory>) {
        this.categories = categories
        categoryLayout?.let { addCategoryViews(it) }
    }

    fun setOnCategoryChangedListener(onCategoryChangedListener: OnCategoryChangedListener) {
        this.listener = onCategoryChangedListener
    }

    interface OnCategoryChangedListener {
        fun onCategoryChanged(category: FeedCategory)
    }
}
