/*
 * Shows one cash roulette screen. It reads a roulette ID from the launch intent, looks up the
 * matching RouletteInfoEntity in the settings table, and closes with a toast if the ID is absent.
 * The ticket count and the required ticket count both feed setPlayable, which enables the play
 * button only while the held count is at least the required one. Once the ticket store has
 * synchronised, the screen loads the game definition and the winner ranking. A play tap posts
 * participation, spins the plate to the server's result, then resynchronises cash and tickets
 * before showing the result panel; isPlaying makes close and back do nothing during that span.
 */
package com.zenrovel.sdk.cashbutton.ui.roulette

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResParticipateRoulette
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResRanking
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.ResRouletteGame
import com.zenrovel.sdk.cashbutton.core.entity.parcel.RouletteParcel
import com.zenrovel.sdk.cashbutton.core.entity.roulette.RouletteInfoEntity
import com.zenrovel.sdk.cashbutton.core.extension.compoundDrawablesWithIntrinsicBounds
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.setOnClickWithDebounce
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toLocaleOver
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiRoulette
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import kotlin.random.Random

internal class RouletteViewActivity : AppBaseActivity() {

	/**
	 * Tickets the player holds. It is read from AppDataStore.Ticket in onCreate and again whenever
	 * a ticket-quantity flower arrives.
	 */
	private var ticketQuantity: Int = 0
	/**
	 * Tickets one play costs. It starts from rouletteInfo.ticketCount and is replaced by the
	 * server's participate amount once the game loads.
	 */
	private var needTicketQuantity: Int = 0
	/**
	 * Mirrors the play button's enabled state and is written only through setPlayable.
	 */
	private var isPlayable: Boolean = false
	/**
	 * Set when the spin animation starts and cleared only after both store synchronisations that
	 * follow it finish. Close and back are ignored while it is true.
	 */
	internal var isPlaying: Boolean = false
	/**
	 * Both this and rouletteInfo are assigned in onCreate, and only when the parcel's ID is a key
	 * of infoTable.
	 */
	private lateinit var rouletteID: String
	private lateinit var rouletteInfo: RouletteInfoEntity
	/**
	 * The same instance is handed to the RecyclerView and to WinnerDisplayAdapter's constructor.
	 */
	private lateinit var layoutManager: RecyclerView.LayoutManager
	/**
	 * Created only when a non-empty ranking arrives, so onDestroy reaches it through a safe call.
	 */
	private var winnerDisplayAdapter: WinnerDisplayAdapter? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.roulette_view_activity)

		// A missing parcel and an unknown ID end the same way: a common error toast whose callback
		// finishes the screen, and a return that skips all view wiring.
		val parcel = extraParcel("parcel:roulette-view") as RouletteParcel?
		parcel?.let { pack ->
			if (AppConstants.Setting.CashRoulette.infoTable.containsKey(pack.rouletteID).not()) {
				showToast(R.string.zenrovel_string_message_error_common) {
					finish()
				}
				return
			}
			this.rouletteID = pack.rouletteID
			// The !! cannot fail here because containsKey was checked just above.
			this.rouletteInfo = AppConstants.Setting.CashRoulette.infoTable[pack.rouletteID]!!
		} ?: run {
			showToast(R.string.zenrovel_string_message_error_common) {
				finish()
			}
			return
		}
		// Close does nothing while isPlaying is true.
		this.findViewById<HeaderBaseView>(R.id.avt_cp_rva_header).actionClose {
			if (this@RouletteViewActivity.isPlaying.not()) {
				finish()
			}
		}
		this.layoutManager = LinearLayoutManager(this@RouletteViewActivity, LinearLayoutManager.VERTICAL, false)
		this.findViewById<RecyclerView>(R.id.avt_cp_rva_rcv_winner_list).let { recyclerView ->
			recyclerView.setHasFixedSize(true)
			recyclerView.layoutManager = this@RouletteViewActivity.layoutManager
			// Intercepting every touch keeps the user from scrolling or tapping the winner list;
			// its movement comes from the adapter's auto scroll.
			recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
				override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
					return true
				}
			})
		}

		AppDataStore.Ticket.run {
			// The held count is set before the cost, so the first setPlayable compares against a
			// cost of 0 and the next line corrects it. For example, with 2 tickets and a cost of
			// 5, the button is enabled (2 >= 0) and then disabled (2 < 5).
			this@RouletteViewActivity.setTicketQuantity(this.quantity)
			this@RouletteViewActivity.setNeedTicketQuantity(this@RouletteViewActivity.rouletteInfo.ticketCount)

			this@RouletteViewActivity.findViewById<ImageView>(R.id.avt_cp_rva_iv_roulette_plate).let {
				it.setImageResource(this@RouletteViewActivity.rouletteInfo.plateResId)
			}
			this@RouletteViewActivity.findViewById<ImageView>(R.id.avt_cp_rva_iv_roulette_bet).let {
				it.setImageResource(this@RouletteViewActivity.rouletteInfo.plateBetResId)
			}

			this@RouletteViewActivity.findViewById<TextView>(R.id.avt_cp_rva_tv_roulette_result_close).setOnClickListener {
				this@RouletteViewActivity.findViewById<FrameLayout>(R.id.avt_cp_rva_ly_roulette_result_container).run {
					this.toVisible(false)
				}
			}
			this@RouletteViewActivity.findViewById<RelativeLayout>(R.id.avt_cp_rva_ly_roulette_play).run {
				// The layout that takes play taps is also the one setPlayable enables and
				// disables.
				this.setOnClickWithDebounce {
					this@RouletteViewActivity.requestPlayRoulette()
				}
			}

			// Game and ranking requests are sent only from the ticket store's synchronization
			// callback.
			this.synchronization {
				this@RouletteViewActivity.requestRouletteGame()
				this@RouletteViewActivity.requestRouletteWinnerList()
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()

		// Both teardown steps share one try, so if release throws, destroyed is skipped and the
		// exception is only logged.
		try {
			this.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).release()
			this.winnerDisplayAdapter?.destroyed()
		} catch (e: Exception) {
			LogTracer.e { "$NAME -> onDestroy -> Exception { ${e.message} }" }
		}
	}

	override fun onResume() {
		super.onResume()
		this.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onResume()
	}

	override fun onPause() {
		super.onPause()
		this.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onPause()
	}

	override fun onReceiveFlower(actionName: String) {
		super.onReceiveFlower(actionName)
		when (actionName) {
			// Flower actions are posted to a Handler built on the calling thread's looper, so the
			// view updates run in a later message.
			Flower.ACTION_NAME_CASH_UPDATE -> Handler().post {
				this.findViewById<HeaderBaseView>(R.id.avt_cp_rva_header).refreshBalance()
			}

			Flower.ACTION_NAME_TICKET_QUANTITY -> Handler().post {
				// Re-reading the stored quantity also recomputes playability against the current
				// cost.
				this@RouletteViewActivity.setTicketQuantity(AppDataStore.Ticket.quantity)
			}
		}
	}

	override fun onBackPressed() {
		// Back is ignored during a spin. Otherwise the first back hides a visible result panel and
		// the next one finishes the screen.
		if (this.isPlaying) {
			return
		}
		this.findViewById<FrameLayout>(R.id.avt_cp_rva_ly_roulette_result_container).let { resultContainer ->
			if (resultContainer.visibility == View.VISIBLE) {
				resultContainer.toVisible(false)
			} else {
				finish()
			}
		}
	}

	//------------------------------------------------------------------------------
	// Status
	//------------------------------------------------------------------------------
	private fun setTicketQuantity(ticketQuantity: Int) {
		// For example, with 10 tickets held and a cost of 5, the screen becomes playable; with 4,
		// it does not.
		this.ticketQuantity = ticketQuantity
		this@RouletteViewActivity.setPlayable(this.ticketQuantity >= this.needTicketQuantity)

		this.findViewById<TextView>(R.id.avt_cp_rva_tv_cash_ticket_count).let {
			it.text = this.ticketQuantity.toLocaleOver(9999)
		}
	}

	/**
	 * Drives both the layout's enabled state and the on/off ticket icon of the play label.
	 */
	private fun setPlayable(isPlayable: Boolean) {
		this.isPlayable = isPlayable

		this.findViewById<RelativeLayout>(R.id.avt_cp_rva_ly_roulette_play).let {
			it.isEnabled = this.isPlayable
		}
		this.findViewById<AppCompatTextView>(R.id.avt_cp_rva_tv_roulette_play).let {
			it.compoundDrawablesWithIntrinsicBounds(
				if (this.isPlayable) {
					R.drawable.avtcb_vd_ticket_button_on
				} else {
					R.drawable.avtcb_vd_ticket_button_off
				}
			)
		}
	}

	private fun setNeedTicketQuantity(needTicketQuantity: Int) {
		this.needTicketQuantity = needTicketQuantity
		this@RouletteViewActivity.setPlayable(this.ticketQuantity >= this.needTicketQuantity)

		this.findViewById<TextView>(R.id.avt_cp_rva_tv_cash_ticket_need_count).let {
			// The need count is inserted into the string resource, and the result is rendered as
			// HTML.
			it.text = String.format(getString(R.string.zenrovel_string_cash_roulette_ticket_need_count), this.needTicketQuantity).toHtml
		}
	}

	//------------------------------------------------------------------------------
	// Request
	//------------------------------------------------------------------------------
	private fun requestPlayRoulette() {
		// On success the spin starts with the server's result. On failure a dialog with an empty
		// callback is shown and the screen stays open.
		ApiRoulette.INSTANCE.postParticipate(this.rouletteID, object : IEnvelopeCallback<ResParticipateRoulette> {
			override fun onFailure(failure: EnvelopeFailure) {
				failure.showDialog(this@RouletteViewActivity) {}
			}

			override fun onSuccess(success: ResParticipateRoulette) {
				this@RouletteViewActivity.animateRoulettePlate(success)
			}
		})
	}

	private fun requestRouletteGame() {
		ApiRoulette.INSTANCE.getGame(this.rouletteID, object : IEnvelopeCallback<ResRouletteGame> {
			override fun onFailure(failure: EnvelopeFailure) {
				// Without the game definition the screen cannot run, so dismissing the failure
				// dialog finishes it.
				failure.showDialog(this@RouletteViewActivity) {
					finish()
				}
			}

			override fun onSuccess(success: ResRouletteGame) {
				// The participate item with this fixed ID supplies the ticket cost. If it is
				// absent, the cost falls back to rouletteInfo.ticketCount.
				val participate = success.participateItems.firstOrNull { it.itemID == "e1af96f44db641a2b718bfb1d558eba4" }
				this@RouletteViewActivity.setNeedTicketQuantity(participate?.amount ?: this@RouletteViewActivity.rouletteInfo.ticketCount)
												 this@RouletteViewActivity.findViewById<HeaderBaseView>(R.id.avt_cp_rva_header).updateTitleText(success.title)
			}
		})
	}

	private fun requestRouletteWinnerList() {
		ApiRoulette.INSTANCE.getRanking(object : IEnvelopeCallback<ResRanking> {
			override fun onFailure(failure: EnvelopeFailure) {
				// View changes are skipped once the activity is finishing.
				if (!currentActivity.isFinishing) {
					findViewById<RecyclerView>(R.id.avt_cp_rva_rcv_winner_list).toVisible(false)
					findViewById<TextView>(R.id.avt_cp_rva_tv_winner_list_null).toVisible(true)
				}
			}

			override fun onSuccess(success: ResRanking) {
				if (currentActivity.isFinishing) {
					return
				}

				try {
					// A null or empty ranking shows the empty-list text instead of the
					// RecyclerView.
					if (success.rankingList.isNullOrEmpty()) {
						this@RouletteViewActivity.findViewById<RecyclerView>(R.id.avt_cp_rva_rcv_winner_list).toVisible(false)
						this@RouletteViewActivity.findViewById<TextView>(R.id.avt_cp_rva_tv_winner_list_null).toVisible(true)
					} else {
						// A new adapter is built on every successful response and receives the
						// shared layout manager.
						this@RouletteViewActivity.winnerDisplayAdapter =
							WinnerDisplayAdapter(this@RouletteViewActivity, this@RouletteViewActivity.layoutManager)
						this@RouletteViewActivity.winnerDisplayAdapter?.let { winnerDisplay ->
							this@RouletteViewActivity.findViewById<RecyclerView>(R.id.avt_cp_rva_rcv_winner_list).let { recyclerView ->
								recyclerView.adapter = winnerDisplay
								winnerDisplay.setWinners(success.rankingList)
								winnerDisplay.startAutoScroll()
							}
							this@RouletteViewActivity.findViewById<RecyclerView>(R.id.avt_cp_rva_rcv_winner_list).toVisible(true)
							this@RouletteViewActivity.findViewById<TextView>(R.id.avt_cp_rva_tv_winner_list_null).toVisible(false)
						} ?: run {
							this@RouletteViewActivity.findViewById<RecyclerView>(R.id.avt_cp_rva_rcv_winner_list).toVisible(false)
							this@RouletteViewActivity.findViewById<TextView>(R.id.avt_cp_rva_tv_winner_list_null).toVisible(true)
						}
					}
				} catch (exception: Exception) {
					// Any exception while binding falls back to the same empty-list display.
					this@RouletteViewActivity.findViewById<RecyclerView>(R.id.avt_cp_rva_rcv_winner_list).toVisible(false)
					this@RouletteViewActivity.findViewById<TextView>(R.id.avt_cp_rva_tv_winner_list_null).toVisible(true)
				}
			}
		})
	}

	//------------------------------------------------------------------------------
	// animation
	//------------------------------------------------------------------------------
	@Suppress("SameParameterValue")
	private fun animateRoulettePlate(item: ResParticipateRoulette) {
		// Both flags are set before the animation so that close, back and the play button are
		// blocked at once.
		this@RouletteViewActivity.isPlaying = true
		this@RouletteViewActivity.setPlayable(false)

		// ten full turns before stopping on the result angle
		val newRotation = when (item.isWin) {
			true -> this@RouletteViewActivity.rouletteInfo.winAngle
			// A loss picks a random index from 0 until the list size. For example, with winAngle
			// 45 the plate animates from 0 to 45 + 3600 = 3645 degrees.
			false -> this@RouletteViewActivity.rouletteInfo.loseAngle[Random.Default.nextInt(this@RouletteViewActivity.rouletteInfo.loseAngle.size)]
		} + (360 * 10)

		this@RouletteViewActivity.findViewById<ImageView>(R.id.avt_cp_rva_iv_roulette_plate).let {
			ObjectAnimator.ofFloat(it, "rotation", 0f, newRotation).apply {
				// The plate slows toward its final angle over 5000 ms.
				interpolator = DecelerateInterpolator()
				duration = 5000
				addListener(object : AnimatorEventCallback() {
					override fun onAnimationEnd(animation: Animator) {
						// The cash sync runs first and the ticket sync runs inside its callback.
						// Only when the second one completes is isPlaying cleared and the result
						// shown.
						AppDataStore.Cash.synchronization { _, _ ->
							AppDataStore.Ticket.synchronization {
								this@RouletteViewActivity.isPlaying = false
								this@RouletteViewActivity.showResult(item)
							}
						}
					}
				})
			}
		}.start()
	}

	@Suppress("SameParameterValue")
	private fun showResult(item: ResParticipateRoulette) {
		// Posted to a Handler, so the panel is filled in a later message on the calling thread's
		// looper.
		Handler().post {
			LogTracer.i { "RESULT -> $item" }
			 	// Reward text that already contains the marker is shown unchanged; otherwise the
			 	// same marker is appended after a space.
			 	if (item.rewardText.contains("당첨")) {
                	this@RouletteViewActivity.findViewById<TextView>(R.id.avt_cp_rva_iv_roulette_result_text).text =
                		item.rewardText
                } else {
                	this@RouletteViewActivity.findViewById<TextView>(R.id.avt_cp_rva_iv_roulette_result_text).text =
                		"${item.rewardText} 당첨"
                }

			this@RouletteViewActivity.findViewById<ImageView>(R.id.avt_cp_rva_iv_roulette_result_icon).run {
				this.setImageResource(
					if (item.isWin) {
						this@RouletteViewActivity.rouletteInfo.winIconResId
					} else {
						this@RouletteViewActivity.rouletteInfo.loseIconResId
					}
				)
			}
			this@RouletteViewActivity.findViewById<FrameLayout>(R.id.avt_cp_rva_ly_roulette_result_container).let {
				it.toVisible(true)
			}

			// hasCommentPopup turns true on the first win and then stays true, since a loss never
			// clears it.
			AppConstants.Setting.App.apply {
				if (this.hasCommentPopup.not()) {
					this.hasCommentPopup = item.isWin
				}
			}
		}
	}

	companion object {
		internal const val CODE = "00000"
		/**
		 * Used as the prefix of the onDestroy log line.
		 */
		internal const val NAME = "RouletteViewActivity"
		/**
		 * CLEAR_TOP removes activities stacked above an existing instance of this screen. The ID
		 * travels in a RouletteParcel under the key that onCreate reads, and finishCurrent is
		 * passed on to the start extension with no transition.
		 */
		fun start(activity: Activity, rouletteID: String, finishCurrent: Boolean = false) {
			Intent(activity, RouletteViewActivity::class.java).apply {
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				putExtra("parcel:roulette-view", RouletteParcel(rouletteID))
			}.run {
				activity.start(this, ActivityTransitionType.NONE.value, finishCurrent)
			}
		}
	}
}
