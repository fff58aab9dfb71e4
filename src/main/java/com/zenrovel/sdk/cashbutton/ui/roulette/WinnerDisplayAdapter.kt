/*
 * Runs a rotating list of recent winners in a RecyclerView and advances it one row every five
 * seconds. setWinners replaces the rows, or puts in two placeholder rows when the input is empty,
 * then resets the position to zero and restarts the loop. startAutoScroll scrolls to the current
 * position and posts a step that moves the index forward, wrapping to zero at the end, and then
 * calls startAutoScroll again. The loop only continues while both the context and the handler are
 * non-null, so after destroyed() at most one more posted step runs, and that step returns without
 * rescheduling. Rows are formatted from string resources, and isEmpty selects the placeholder
 * format.
 */
package com.zenrovel.sdk.cashbutton.ui.roulette

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item.WinnerEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item.RankingEntity
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toFeedTime
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_row_winner_display_layout.view.*
import java.lang.ref.WeakReference

internal class WinnerDisplayAdapter(context: Context?, private val layoutManager: RecyclerView.LayoutManager) : RecyclerView.Adapter<WinnerDisplayAdapter.ItemViewHolder>() {
    /**
     * calculateSpeedPerPixel divides this by the screen density, which gives milliseconds per
     * pixel; at 480 dpi that is about 1.04 ms per pixel.
     */
    private val millisPerInch = 500.toFloat()
    private val scrollLoopInterval = 5000L

    private var context: Context? = null
    private var noneHandler: NoneLeakHandler? = null

    private var currentPosition: Int = 0
    private var winners: MutableList<RankingEntity> = mutableListOf()
    private var isEmpty: Boolean = false

    init {
        this.context = context
        // noneHandler is still null at this point, so the startAutoScroll call inside setWinners
        // returns without posting anything; the loop only starts on a later setWinners or
        // startAutoScroll call.
        this.setWinners(null)

        noneHandler = NoneLeakHandler(context)
    }

    private fun makeScroller(position: Int): LinearSmoothScroller {
        return object : LinearSmoothScroller(CashButtonConfig.appContext) {
            /**
             * A larger value here makes the smooth scroll slower.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return millisPerInch / displayMetrics.densityDpi
            }
        }.apply {
            targetPosition = position
        }
    }

    fun destroyed() {
        try {
            context = null
            noneHandler = null
        } catch (e: Exception) {
            LogTracer.i { "WinnerDisplayAdapter -> destroyed -> Exception { ${e.message} }" }
        }
    }

    override fun getItemCount(): Int {
        return this.winners.size
    }

    fun setWinners(winners: MutableList<RankingEntity>? = null) {
        // Null and empty lists are treated the same way and both lead to the placeholder rows.
        if (winners.isNullOrEmpty()) {
            // If placeholders are already showing, this returns early, so the position and any
            // running loop are left as they are.
            if (isEmpty) {
                return
            }
            // placeholder entries shown while there are no winners
            this.winners = mutableListOf()
            this.winners.add(RankingEntity(nickname = "1시간에 2장씩", rewardText = "티켓을 모아", createDateTime = null))
            this.winners.add(RankingEntity(nickname = "꽝 없는 캐시뽑기", rewardText = "에서 대박을 노려보세요!", createDateTime = null))
            isEmpty = true
        } else {
            isEmpty = false
            this.winners = winners
        }
        // A new list always starts from the first row. Resetting here keeps the index inside the
        // new list's bounds.
        currentPosition = 0
        startAutoScroll()
        notifyDataSetChanged()
    }

    fun startAutoScroll() {
        if ((context != null) and (noneHandler != null)) {
            // A pending step is dropped first, so a repeated call keeps a single loop running.
            noneHandler?.removeCallbacksAndMessages(null)
            // With zero or one row, no step is posted, so the list stays still.
            if (winners.size > 1) {
                // Position 0 uses an instant jump, so wrapping from the last row back to the first
                // skips the smooth scroll back through every row.
                if (currentPosition == 0) {
                    layoutManager.scrollToPosition(0)
                } else {
                    layoutManager.startSmoothScroll(makeScroller(currentPosition))
                }
                noneHandler?.postDelayed(Runnable {
                    // Wrap example with three rows: at position 2 the test 3 > 3 is false, so the
                    // index returns to 0.
                    currentPosition = if (winners.size > currentPosition + 1) {
                        currentPosition.plus(1)
                    } else {
                        0
                    }
                    startAutoScroll()
                }, scrollLoopInterval)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindView(winners[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_row_winner_display_layout, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindView(entity: RankingEntity) {
            var message: CharSequence = "-"
            if (entity.nickname.isNotEmpty()) {
                // If the context has been cleared, messageFormat is null and the row shows "-".
                val messageFormat = context?.getString(if (isEmpty) R.string.zenrovel_string_who_won_null_display else R.string.zenrovel_string_who_won_display)
                message = if (messageFormat != null) {
                    String.format(messageFormat, entity.nickname, entity.rewardText).toHtml ?: "-"
                } else {
                    "-"
                }
            } else {
                message = context?.getString(R.string.zenrovel_string_who_won_null)?.toHtml ?: "-"
            }
            itemView.avt_cp_lrwdl_tv_title.text = message

            // Placeholder rows have no date, so their date view is hidden. Both branches set the
            // text because view holders are reused.
            entity.createDateTime?.let {
                itemView.avt_cp_lrwdl_tv_datetime.text = it.toFeedTime()
                itemView.avt_cp_lrwdl_tv_datetime.visibility = if (entity.nickname.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } ?: kotlin.run {
                itemView.avt_cp_lrwdl_tv_datetime.text = ""
                itemView.avt_cp_lrwdl_tv_datetime.visibility = View.GONE
            }
        }
    }

    // drops messages once the context has been collected
    class NoneLeakHandler(context: Context?) : Handler() {
        private val weakReference: WeakReference<Context> = WeakReference(context)

        override fun handleMessage(msg: Message) {
            weakReference.get()
        }

        /**
         * postDelayed goes through this method, so once the context has been collected, new steps
         * are refused and false is returned.
         */
        override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
            return if (weakReference.get() != null) {
                super.sendMessageAtTime(msg, uptimeMillis)
            } else {
                false
            }
        }
    }

    companion object {
        /**
         * Copies the nickname, reward text and date in the same order. An empty input gives an
         * empty list, which setWinners turns into placeholders.
         */
        fun convertWinnerToRanking(winners: ArrayList<WinnerEntity>): MutableList<RankingEntity> {
            val result = ArrayList<RankingEntity>()
            winners.forEach {
                result.add(
                    RankingEntity(
                        nickname = it.nickname,
                        rewardText = it.rewardText,
                        createDateTime = it.createDateTime
                    )
                )
            }
            return result
        }
    }
}
