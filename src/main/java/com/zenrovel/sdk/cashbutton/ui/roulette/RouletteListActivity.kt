/*
 * Shows a list of roulette games, a read-only ticker of winners and the user's ticket counts, and
 * opens a game screen when a row is tapped. onCreate sets up both recycler views and takes the
 * starting ticket figures from AppDataStore. It then starts the game-list and ranking requests,
 * whose callbacks fill RouletteListAdapter and WinnerDisplayAdapter. Later balance and ticket
 * changes arrive through onReceiveFlower, which reads AppDataStore again and pushes the new values
 * to the header and the two TicketAcquireButtonView widgets. The banner view follows the
 * activity's pause, resume and destroy callbacks.
 */
package com.zenrovel.sdk.cashbutton.ui.roulette

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResRanking
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResRouletteGames
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item.RouletteGameEntity
import com.zenrovel.sdk.cashbutton.core.extension.extraBoolean
import com.zenrovel.sdk.cashbutton.core.extension.start as startActivity
import com.zenrovel.sdk.cashbutton.core.extension.toLocaleOver
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.itemdecoration.VerticalDividerItemDecoration
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiRoulette
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.core.widget.TicketAcquireButtonView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

internal class RouletteListActivity : AppBaseActivity() {

    companion object {
        const val CODE = "00000"
        const val NAME = "RouletteListActivity"
        /**
         * Key under which start stores the showTicketAcquire flag, read back by extraBoolean in
         * onCreate.
         */
        internal const val extraKeyName = "bundle:show-ticket-acquire"

        /**
         * Builds the launch intent and starts it with no transition animation.
         * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an instance already in the task.
         * finishCurrent is passed on as isFinish.
         */
        fun start(
            activity: Activity,
            showTicketAcquire: Boolean = false,
            finishCurrent: Boolean = false
        ) {
            Intent(activity, RouletteListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra(extraKeyName, showTicketAcquire)
            }.also { intent ->
                activity.startActivity(intent = intent, animation = ActivityTransitionType.NONE.value, isFinish = finishCurrent)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Load
    ///////////////////////////////////////////////////////////////////////////

    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Created in onCreate and used by both ranking callbacks and onDestroy, so it must not be
     * touched before onCreate runs.
     */
    private lateinit var winnerDisplayAdapter: WinnerDisplayAdapter

    /**
     * These fields hold the last values that the setters below pushed into the views.
     */
    private var showTicketAcquire = false
    private var ticketQuantity: Int = 0
    private var ticketReceivableCount: Int = 0
    private var rvTicketReceivableCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.roulette_list_activity)

        // A launch without the extra leaves the flag false.
        this.showTicketAcquire = this.extraBoolean(extraKeyName) ?: false

        this.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter is given the same layout manager instance that the winner RecyclerView is
        // set to use.
        this.winnerDisplayAdapter = WinnerDisplayAdapter(context = this, layoutManager = layoutManager)
        findViewById<RecyclerView>(R.id.avt_cp_rla_rcv_winner_list).adapter = winnerDisplayAdapter
        findViewById<RecyclerView>(R.id.avt_cp_rla_rcv_winner_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.avt_cp_rla_rcv_winner_list).setHasFixedSize(true)
        // the winner list is display-only, so it swallows all touches
        findViewById<RecyclerView>(R.id.avt_cp_rla_rcv_winner_list).addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent) = true
        })

        findViewById<ComplexListView>(R.id.avt_cp_rla_wrap_list).setListLayoutManager(LinearLayoutManager(this))
        findViewById<ComplexListView>(R.id.avt_cp_rla_wrap_list).setListHasFixedSize(true)
        findViewById<ComplexListView>(R.id.avt_cp_rla_wrap_list).setListAddItemDecoration(VerticalDividerItemDecoration(this, R.drawable.avtcb_d_v_l_dfe4e9_s24_e24, 1, false))

        // LOADING is set before the first request, so the list shows it until onSuccess installs
        // an adapter or onFailure switches to ERROR. The retry action simply calls
        // requestRouletteList again.
        findViewById<ComplexListView>(R.id.avt_cp_rla_wrap_list).status = ComplexListView.ComplexStatus.LOADING
        findViewById<ComplexListView>(R.id.avt_cp_rla_wrap_list).actionRetry {
            this.requestRouletteList()
        }

        findViewById<HeaderBaseView>(R.id.avt_cp_rla_header).actionClose {
            this.finish()
        }

        // Starting from the stored values lets the counts show before any flower event arrives.
        // Later updates go through the same setters.
        this.setTicketQuantity(ticketQuantity = AppDataStore.Ticket.quantity)
        this.setTicketReceivableCount(ticketReceivableCount = AppDataStore.TicketCondition.receivableCount)
        this.setRvTicketReceivableCount(rvTicketReceivableCount = AppDataStore.RvTicketCondition.receivableCount)

        findViewById<TicketAcquireButtonView>(R.id.avt_cp_rla_button_cash_ticket_acquire).initialize(this, 1)
        findViewById<TicketAcquireButtonView>(R.id.avt_cp_rla_button_cash_ticket_rv_acquire).initialize(this, 2)

        // The two requests run independently. Only the game list shows loadingDialog, so the
        // ranking call never blocks the screen.
        this.requestRouletteList()
        this.requestRouletteWinnerList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both cleanups sit in one try, so if the banner's release throws, destroyed() is not
        // called on the adapter. The error is logged instead of passed on.
        try {
            findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).release()
            winnerDisplayAdapter.destroyed()
        } catch (e: Exception) {
            LogTracer.e { "RouletteListActivity -> onDestroy -> Exception { ${e.message}" }
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onResume()
    }

    /**
     * Each action reads the current value from AppDataStore rather than from a payload. An action
     * name not listed here does nothing beyond the base handling.
     */
    override fun onReceiveFlower(actionName: String) {
        super.onReceiveFlower(actionName)
        when (actionName) {
            Flower.ACTION_NAME_CASH_UPDATE -> {
                findViewById<HeaderBaseView>(R.id.avt_cp_rla_header).refreshBalance()
            }
            Flower.ACTION_NAME_TICKET_CONDITION -> {
                this.setTicketReceivableCount(ticketReceivableCount = AppDataStore.TicketCondition.receivableCount)
            }
            Flower.ACTION_NAME_RV_TICKET_CONDITION -> {
                this.setRvTicketReceivableCount(rvTicketReceivableCount = AppDataStore.RvTicketCondition.receivableCount)
            }
            Flower.ACTION_NAME_TICKET_QUANTITY -> {
                setTicketQuantity(ticketQuantity = AppDataStore.Ticket.quantity)
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Internal
    ///////////////////////////////////////////////////////////////////////////

    private fun requestRouletteList() {
        // The dialog is shown on every call, including retries, and both callbacks dismiss it.
        loadingDialog.show()
        ApiRoulette.INSTANCE.getGames(object : IEnvelopeCallback<ResRouletteGames> {
            override fun onSuccess(success: ResRouletteGames) {
                // Each success builds a new RouletteListAdapter from the returned list, replacing
                // any adapter set earlier.
                findViewById<ComplexListView>(R.id.avt_cp_rla_wrap_list).setListAdapter(RouletteListAdapter(success.rouletteGameList))
                loadingDialog.dismiss()
            }

            override fun onFailure(failure: EnvelopeFailure) {
                findViewById<ComplexListView>(R.id.avt_cp_rla_wrap_list).status = ComplexListView.ComplexStatus.ERROR
                loadingDialog.dismiss()
            }
        })
    }

    private fun requestRouletteWinnerList() {
        ApiRoulette.INSTANCE.getRanking(object : IEnvelopeCallback<ResRanking> {
            override fun onSuccess(success: ResRanking) {
                // The update is skipped if the response arrives while the activity is finishing,
                // so a closing screen's adapter is left alone.
                if (currentActivity.isFinishing.not()) {
                    // Any exception thrown while reading rankingList or setting the winners is
                    // dropped, and the ticker keeps whatever it showed before.
                    try {
                        val winnerItems = success.rankingList
                        winnerDisplayAdapter.setWinners(winners = winnerItems)
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                if (currentActivity.isFinishing.not()) {
                    // On failure the adapter is handed null instead of a list, again only while
                    // the activity is not finishing.
                    winnerDisplayAdapter.setWinners(winners = null)
                }
            }
        })
    }

    private fun setTicketQuantity(ticketQuantity: Int) {
        this.ticketQuantity = ticketQuantity
        // The count is passed through toLocaleOver with 9999 before it fills the placeholder in
        // the localized format string.
        findViewById<TextView>(R.id.avt_cp_rla_tv_cash_ticket_quantity).text =
            String.format(this.getString(R.string.zenrovel_string_cash_my_ticket_quantity), ticketQuantity.toLocaleOver(9999))
    }

    private fun setTicketReceivableCount(ticketReceivableCount: Int) {
        this.ticketReceivableCount = ticketReceivableCount
        // Assigning ticketCount is how the regular acquire button receives the new receivable
        // count. The rv setter below does the same for the second button.
        findViewById<TicketAcquireButtonView>(R.id.avt_cp_rla_button_cash_ticket_acquire).ticketCount = ticketReceivableCount
    }

    private fun setRvTicketReceivableCount(rvTicketReceivableCount: Int) {
        this.rvTicketReceivableCount = rvTicketReceivableCount
        findViewById<TicketAcquireButtonView>(R.id.avt_cp_rla_button_cash_ticket_rv_acquire).ticketCount = rvTicketReceivableCount
    }

    ///////////////////////////////////////////////////////////////////////////
    // Adapter
    ///////////////////////////////////////////////////////////////////////////

    inner class RouletteListAdapter(private val rouletteGames: List<RouletteGameEntity>) :
        RecyclerView.Adapter<RouletteListAdapter.ItemViewHolder>() {

        /**
         * attachToRoot is false because RecyclerView adds the row view itself. Inflating with true
         * would attach it twice.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouletteListAdapter.ItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_row_roulette_layout, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RouletteListAdapter.ItemViewHolder, position: Int) {
            // RecyclerView supplies positions from 0 up to getItemCount() minus 1, so indexing the
            // list directly stays in range.
            holder.bindView(entity = rouletteGames[position])
        }

        override fun getItemCount(): Int {
            return rouletteGames.size
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val containerView: View = itemView

            fun bindView(entity: RouletteGameEntity) {
                itemView.findViewById<TextView>(R.id.avt_cp_lrrl_tv_title).text = entity.title
                // The title colour is chosen by matching rouletteID against three fixed IDs. Any
                // other ID gets the same colour as the third one.
                itemView.findViewById<TextView>(R.id.avt_cp_lrrl_tv_title).setTextColor(
                    when (entity.rouletteID) {
                        "2a912a4d53ce4ccd9b242420b93731b6" -> Color.parseColor("#C81451")
                        "3944077379714bbd8f0e48e0000b2599" -> Color.parseColor("#CC4600")
                        "7d0255b7358d422094f20a9e946bc642" -> Color.parseColor("#0091EA")
                        else -> Color.parseColor("#0091EA")
                    }
                )
                // Only the first participate item counts. An empty list, or a null amount, gives
                // 0.
                val participateAmount = entity.participateItems.firstOrNull()?.amount ?: 0


                // For example, an amount of 3 yields the label followed by " 3", while 0 or less
                // leaves the bare label.
                itemView.findViewById<TextView>(R.id.avt_cp_lrrl_tv_action_amount).text =
                    if (participateAmount > 0) "티켓 $participateAmount" else "티켓"

                // With an empty imageUrl the icon comes from a bundled drawable picked by
                // rouletteID, and unknown IDs get the coin drawable. Otherwise glider loads the
                // remote image and falls back to that same coin drawable on error.
                if (entity.imageUrl.isEmpty()) {
                    itemView.findViewById<ImageView>(R.id.avt_cp_lrrl_iv_icon).setImageResource(
                        when (entity.rouletteID) {
                            "2a912a4d53ce4ccd9b242420b93731b6" -> R.drawable.avtcb_ir_cash_roulette_600_list
                            "3944077379714bbd8f0e48e0000b2599" -> R.drawable.avtcb_ir_cash_roulette_7000_list
                            "7d0255b7358d422094f20a9e946bc642" -> R.drawable.avtcb_ir_cash_roulette_50_list
                            else -> R.drawable.avtcb_vd_coin_stroke_silver_10x10
                        }
                    )
                } else {
                    glider.load(entity.imageUrl).error(R.drawable.avtcb_vd_coin_stroke_silver_10x10)
                        .into(itemView.findViewById<ImageView>(R.id.avt_cp_lrrl_iv_icon))
                }

                // A tap opens RouletteViewActivity for this row's rouletteID. finishCurrent is
                // false, so this list stays on the back stack.
                itemView.setOnClickListener {
                    RouletteViewActivity.start(activity = this@RouletteListActivity, rouletteID = entity.rouletteID, finishCurrent = false)
                }
            }
        }
    }
}
