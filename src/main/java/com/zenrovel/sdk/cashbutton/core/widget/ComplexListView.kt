/*
 * Wraps a RecyclerView together with loading, error and empty panels, and the status setter shows
 * exactly one of the four after each change. setListAdapter registers an AdapterDataObserver that
 * reruns checkComplexStatus on change, insert and remove notifications, which switches between
 * CONTENT and EMPTY by item count. LOADING is the starting state, and ERROR is reached only when a
 * caller assigns it. The other methods forward layout manager, decorations, scroll listeners,
 * posting and scrolling straight to the inner list.
 */
package com.zenrovel.sdk.cashbutton.core.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class ComplexListView constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * status
     */
    var status: ComplexStatus = ComplexStatus.LOADING
        set(value) {
            // An equal value returns early, so reassigning the current status leaves visibility
            // alone; otherwise all four panels are hidden before the one matching the new status
            // is shown.
            if (field != value) {
                field = value
                findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).toVisible(false)
                findViewById<FrameLayout>(R.id.avt_cp_crwvl_innerLoading).toVisible(false)
                findViewById<RelativeLayout>(R.id.avt_cp_crwvl_innerError).toVisible(false)
                findViewById<LinearLayout>(R.id.avt_cp_crwvl_innerEmpty).toVisible(false)
                when (field) {
                    ComplexStatus.CONTENT -> {
                        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).toVisible(true)
                    }
                    ComplexStatus.LOADING -> {
                        findViewById<FrameLayout>(R.id.avt_cp_crwvl_innerLoading).toVisible(true)
                    }
                    ComplexStatus.ERROR -> {
                        findViewById<RelativeLayout>(R.id.avt_cp_crwvl_innerError).toVisible(true)
                    }
                    ComplexStatus.EMPTY -> {
                        findViewById<LinearLayout>(R.id.avt_cp_crwvl_innerEmpty).toVisible(true)
                    }
                }
            }
        }

    /**
     * observer
     */
    private val observer: RecyclerView.AdapterDataObserver

    init {
        LayoutInflater.from(context).inflate(R.layout.component_complex_list_view_layout, this)
        // The property already starts as LOADING, so the assignment below hits the equality check
        // and changes nothing; the panels are therefore set by hand here to match that state.
        findViewById<FrameLayout>(R.id.avt_cp_crwvl_innerLoading).toVisible(true)
        findViewById<RelativeLayout>(R.id.avt_cp_crwvl_innerError).toVisible(false)
        findViewById<LinearLayout>(R.id.avt_cp_crwvl_innerEmpty).toVisible(false)
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).toVisible(false)
        status = ComplexStatus.LOADING
        // Only notifications that can change the item count recheck status; range changes and
        // moves keep the count and fall to the default empty handlers.
        observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                checkComplexStatus()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                checkComplexStatus()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                checkComplexStatus()
            }
        }
    }

    /**
     * actionRetry
     */
    fun actionRetry(debounceTime: Long = 1000, action: () -> Unit) {
        // Each click disables the button and re-enables it after debounceTime milliseconds, 1000
        // by default, so taps in between are ignored; action itself runs at once, not after the
        // delay.
        findViewById<Button>(R.id.avt_cp_crwvl_button_retry).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                findViewById<Button>(R.id.avt_cp_crwvl_button_retry).isEnabled = false
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<Button>(R.id.avt_cp_crwvl_button_retry).isEnabled = true
                    }
                }, debounceTime)
                action()
            }

        })
    }

    /**
     * ComplexStatus
     */
    enum class ComplexStatus {
        CONTENT,
        LOADING,
        ERROR,
        EMPTY,
    }

    /**
     * checkComplexStatus
     */
    fun checkComplexStatus() {
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).apply {
            adapter
                ?.let {
                    // An adapter with 3 items gives CONTENT and one with 0 items gives EMPTY, so
                    // this check never yields LOADING or ERROR.
                    status = when (it.itemCount > 0) {
                        true -> {
                            ComplexStatus.CONTENT
                        }
                        else -> {
                            ComplexStatus.EMPTY
                        }
                    }
                }
                ?: let {
                    status = ComplexStatus.EMPTY
                }
        }
    }

    /**
     * listLayoutManager
     */
    fun getListLayoutManager(): RecyclerView.LayoutManager? {
        return findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).layoutManager
    }

    fun setListLayoutManager(value: RecyclerView.LayoutManager?) {
        // Without a layout manager the RecyclerView lays out no items, so one must be set before
        // content can appear.
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).layoutManager = value
    }

    /**
     * requestListPost
     */
    fun requestListPost(action: () -> Unit) {
        // Queues action on the list's message queue instead of running it now, so it runs after
        // work already queued, such as a pending layout.
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).post {
            action()
        }
    }

    fun requestListPostDelayed(action: () -> Unit, delayMillis: Long) {
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).postDelayed({ action() }, delayMillis)
    }

    /**
     * setListAdapter
     */
    fun setListAdapter(listAdapter: RecyclerView.Adapter<*>?) {
        try {
            findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).apply {
                // Unregistering from the old adapter first keeps the observer attached to one
                // adapter at a time; a null listAdapter just detaches it.
                adapter?.unregisterAdapterDataObserver(observer)
                adapter = listAdapter
                adapter?.registerAdapterDataObserver(observer)
            }
            // Registering an observer reports nothing about items the new adapter already holds,
            // so the status is checked here; if anything above throws, the error is only logged
            // and the status stays as it was.
            checkComplexStatus()
        } catch (e: Exception) {
            LogTracer.e {
                "ComplexListView -> setListAdapter -> Exception -> ${e.message}"
            }
        }
    }

    /**
     * setListAddItemDecoration
     */
    fun setListAddItemDecoration(decor: RecyclerView.ItemDecoration) {
        // Decorations accumulate, so each call adds another one on top of those already present.
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).addItemDecoration(decor)
    }

    /**
     * setListAddOnScrollListener
     */
    fun setListAddOnScrollListener(onScrollListener: RecyclerView.OnScrollListener) {
        // Listeners accumulate as well; calling this twice with different listeners notifies both.
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).addOnScrollListener(onScrollListener)
    }

    /**
     * setListHasFixedSize
     */
    fun setListHasFixedSize(hasFixedSize: Boolean) {
        // Passing true tells the RecyclerView that adapter changes do not alter its own size, so
        // it can skip resizing itself on those updates.
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).setHasFixedSize(hasFixedSize)
    }

    /**
     * setListSmoothScrollToPosition
     */
    fun setListSmoothScrollToPosition(position: Int) {
        // Scrolls through the layout manager, so it has an effect only once one has been set
        // through setListLayoutManager.
        findViewById<RecyclerView>(R.id.avt_cp_crwvl_innerList).smoothScrollToPosition(position)
    }
}
