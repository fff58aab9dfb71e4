/*
 * Runs an activity whose whole content is one white sheet under a BottomSheetBehavior, and fills
 * that sheet with a fragment made by a provider class. startActivity puts the provider's class and
 * an optional data bundle into the intent. On a first start, onCreate reads them back, creates the
 * provider by reflection and adds its fragment into the sheet. Hiding the sheet finishes the
 * activity.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenvitec.buzzresource.R

/**
 * Shows the fragment of a ZenvitecBottomSheetFragmentProvider in a bottom sheet. Swiping the
 * sheet down ends the activity.
 */
class ZenvitecBottomSheet : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fixed id lets the FragmentManager find this container again when it restores the
        // fragment after a restart.
        val sheet = FrameLayout(this).apply {
            id = R.id.bz_bottom_sheet_content
            setBackgroundColor(Color.WHITE)
        }
        val behavior = BottomSheetBehavior<FrameLayout>().apply {
            isHideable = true
            // With hideable set and collapsing skipped, one swipe down goes from expanded straight
            // to hidden.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only STATE_HIDDEN ends the activity; dragging and settling pass without
                    // effect.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) finish()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        setContentView(CoordinatorLayout(this).apply {
            // The behavior takes effect only through the CoordinatorLayout.LayoutParams of a
            // direct child, so the sheet has to stay a direct child of the coordinator.
            addView(sheet, CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).also { it.behavior = behavior })
        })
        // After a restart the FragmentManager puts the fragment back by itself.
        if (savedInstanceState == null) {
            @Suppress("UNCHECKED_CAST")
            val provider = intent.getSerializableExtra(EXTRA_PROVIDER) as Class<out ZenvitecBottomSheetFragmentProvider>
            // newInstance needs the provider's public no-argument constructor; the data bundle is
            // null when none was passed.
            val fragment = provider.newInstance().getFragment(this, intent.getBundleExtra(EXTRA_DATA))
            // commit schedules the transaction, so the fragment is attached after onCreate
            // returns.
            supportFragmentManager.beginTransaction().add(sheet.id, fragment).commit()
        }
    }

    companion object {
        private const val EXTRA_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.EXTRA_PROVIDER"
        private const val EXTRA_DATA = "com.zenvitec.buzzresource.bottomsheet.EXTRA_DATA"

        /**
         * The provider is passed as a class, which the intent carries as a serializable extra;
         * onCreate makes the instance.
         */
        fun startActivity(context: Context, provider: Class<out ZenvitecBottomSheetFragmentProvider>, data: Bundle?) {
            val intent = Intent(context, ZenvitecBottomSheet::class.java)
                .putExtra(EXTRA_PROVIDER, provider)
                .putExtra(EXTRA_DATA, data)
            // A context that is not an activity has no task to start the sheet in.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
