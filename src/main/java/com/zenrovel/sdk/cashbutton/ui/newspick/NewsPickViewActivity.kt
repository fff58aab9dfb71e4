/*
 * Shows a news article in a web view and pays a cash reward once the reader has both sat through a
 * five-second countdown and then scrolled past a set share of the page. onCreate reads the parcel,
 * hides the reward progress for items already rewarded and fetches the article. loadUrl then loads
 * the link, hooks the scroll callback and, two seconds later, starts the countdown ring and the
 * tips bubble. The timer's finish sets isTimeCompleted, and the next scroll event that reaches the
 * offset sets isScrollCompleted and calls requestReward. News IDs that have been rewarded are kept
 * in a preference-backed list, so later visits skip the countdown.
 */
package com.zenrovel.sdk.cashbutton.ui.newspick

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimationEventCallback
import com.zenrovel.sdk.cashbutton.core.entity.network.response.news.ResNews
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NewsPickViewParcel
import com.zenrovel.sdk.cashbutton.core.extension.AnimationExtension
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiNews
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.core.widget.ScrollWebView
import com.zenrovel.sdk.cashbutton.core.widget.circleprogress.CircleProgressView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

internal class NewsPickViewActivity : AppBaseActivity() {
    companion object {
        const val NAME = "NewsPickViewActivity"
        const val CODE = "00000"

        /**
         * Puts the parcel under the same key that onCreate reads back. FLAG_ACTIVITY_CLEAR_TOP
         * reuses an instance already in the back stack and clears the activities above it.
         */
        fun start(activity: Activity, parcel: NewsPickViewParcel, isFinish: Boolean = false) {
            val intent = Intent(activity, NewsPickViewActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.putExtra("parcel:news-pick-view", parcel)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, isFinish)
        }
    }

    /**
     * Countdown length in milliseconds. animateProgress also uses it as progressMax, so the ring
     * is full exactly when the timer ends.
     */
    private val millisInFuture: Long = 5000
    /**
     * A tick every 100 ms gives up to 50 onTick calls over the five seconds.
     */
    private val countDownInterval: Long = 100

    private var countDownTimer: CountDownTimer? = null

    /**
     * Only onFinish's fade-out end sets this flag, so the reward cannot trigger while the
     * countdown or its fade is still running.
     */
    private var isTimeCompleted = false
    /**
     * Once set, this flag blocks further reward requests from later scroll events in the same
     * activity instance.
     */
    private var isScrollCompleted = false

    /**
     * Stays empty until onCreate reads the parcel. The news and reward API calls and the rewarded
     * lookups all depend on it.
     */
    internal var newsID: String = ""
    internal var rewardCash: Int = 1
    private var scrollOffset: Float = 0f

    /**
     * The list is read once when the activity is built. addReward changes this copy and writes it
     * back to preferences.
     */
    private var rewarded = PrefRepository.NewsPick.rewarded

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    /**
     * Every scroll event updates the reading bar. The reward check waits until the countdown has
     * completed and runs only until it first succeeds.
     */
    private val callbackScroll = object : ScrollWebView.IScrollComputeCallback {
        override fun onScrollCompute(webView: WebView?, t: Int, scrollY: Int, oldy: Int) {
            webView?.run {
                this@NewsPickViewActivity.findViewById<ProgressBar>(R.id.avt_cp_npva_progress_loader).run {
                    // The difference of the third and fourth callback arguments serves as the
                    // page's total height, and t serves as the current position.
                    this.max = scrollY - oldy
                    this.progress = t
                }

                val totalHeight = scrollY - oldy
                // With scrollOffset 0.7 and totalHeight 2000, limitHeight is 1400, and the reward
                // fires on the first event after the countdown where t is at least 1400.
                val limitHeight = (totalHeight * scrollOffset).toInt()

                // A scroll made during the countdown only moves the bar. The reader must scroll
                // again after the timer finishes to trigger the reward.
                if (this@NewsPickViewActivity.isTimeCompleted && !this@NewsPickViewActivity.isScrollCompleted) {
                    if (limitHeight <= t) {
                        this@NewsPickViewActivity.isScrollCompleted = true
                        // UI -> Active
                        this@NewsPickViewActivity.findViewById<TextView>(R.id.avt_cp_npva_tv_reward_cash_text)
                            .setTextColor(Color.parseColor("#0091EA"))
                        this@NewsPickViewActivity.findViewById<ImageView>(R.id.avt_cp_npva_iv_reward_cash_icon)
                            .setImageResource(R.drawable.avtcb_vd_coin_blue_16x16)

                        this@NewsPickViewActivity.requestReward()
                    }

                }
            }
        }
    }

    /**
     * The newest ID goes first. Once the list passes 500 entries, only the 300 newest are stored,
     * but this in-memory field keeps every entry.
     */
    internal fun addReward(newsID: String) {
        this@NewsPickViewActivity.rewarded.add(0, newsID)
        if (this@NewsPickViewActivity.rewarded.size > 500) {
            PrefRepository.NewsPick.rewarded = this@NewsPickViewActivity.rewarded.subList(0, 300)
        } else {
            PrefRepository.NewsPick.rewarded = this@NewsPickViewActivity.rewarded
        }
    }

    /**
     * Checks the current newsID against the stored list, so it gives a meaningful answer only
     * after onCreate has set newsID.
     */
    internal fun isRewarded(): Boolean {
        return this@NewsPickViewActivity.rewarded.contains(this@NewsPickViewActivity.newsID)
    }

    /**
     * Runs from the scaleIn end callback in loadUrl, so the ring starts only after the reward
     * group has appeared.
     */
    internal fun animateProgress() {
        findViewById<CircleProgressView>(R.id.avt_cp_npva_reward_progress).run {
            this.progressMin = 0f
            this.progressMax = millisInFuture.toFloat()
        }
        countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    // For millisUntilFinished 4950, lastTime is 50 and showTime is 1 + 4 = 5. At
                    // 900, showTime becomes 1. onFinish then writes "0".
                    val lastTime = millisInFuture - millisUntilFinished
                    val showTime: Int = 1 + (millisUntilFinished / 1000).toInt()

                    this@NewsPickViewActivity.findViewById<CircleProgressView>(R.id.avt_cp_npva_reward_progress)
                        .updateSmoothProgressValue(lastTime)
                    this@NewsPickViewActivity.findViewById<TextView>(R.id.avt_cp_npva_tv_reward_time_text).text =
                        showTime.toString()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFinish() {
                try {
                    this@NewsPickViewActivity.findViewById<TextView>(R.id.avt_cp_npva_tv_reward_time_text).text =
                        "0"
                    // The group fades out first, and isTimeCompleted is set only when the fade
                    // ends. Then the group is hidden and the cash info fades in.
                    this@NewsPickViewActivity.findViewById<FrameLayout>(R.id.avt_cp_npva_ly_reward_progress_animation_group)
                        .let { layView ->
                            with(AnimationExtension) {
                                layView.fadeOut(callback = object : AnimationEventCallback() {
                                    override fun onAnimationEnd(animation: Animation?) {
                                        this@NewsPickViewActivity.isTimeCompleted = true
                                        layView.toVisible(false)
                                        this@NewsPickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_npva_ly_reward_cash_info)
                                            .let { rewardView ->
                                                rewardView.fadeIn()
                                            }
                                    }
                                })
                            }
                        }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * The scroll callback is attached right after loading. The reward UI waits a fixed two seconds
     * rather than for the page to finish.
     */
    private fun loadUrl(url: String) {
        this@NewsPickViewActivity.findViewById<ScrollWebView>(R.id.avt_cp_npva_wv_view).apply {
            this.loadUrl(url)
            this.setScrollCallback(this@NewsPickViewActivity.callbackScroll)

            Handler().postDelayed({
                // The activity may be finishing during the two-second delay, so views and the
                // dialog are not touched then.
                if (this@NewsPickViewActivity.isFinishing) return@postDelayed
                this@NewsPickViewActivity.loadingDialog.dismiss()
                // For an item already rewarded, no countdown starts, so isTimeCompleted stays
                // false and scrolling never calls requestReward.
                if (!this@NewsPickViewActivity.isRewarded()) { // 이미 보상된 Item 일 경우 표시 하지 않음
                    this@NewsPickViewActivity.findViewById<FrameLayout>(R.id.avt_cp_npva_ly_reward_progress_animation_group)
                        .let { layView ->
                            with(AnimationExtension) {
                                layView.scaleIn {
                                    this@NewsPickViewActivity.animateProgress()
                                    this@NewsPickViewActivity.showBubbleTips()
                                }
                            }
                        }
                }
            }, 2_000)
        }
    }

    private fun requestNewsContent() {
        // The loading dialog stays up until loadUrl's delayed step, a reply without a news item or
        // a failure dismisses it.
        this@NewsPickViewActivity.loadingDialog.show()
        // The loading dialog stays up until loadUrl's delayed step, a reply without a news item or
        // a failure dismisses it.
        ApiNews.getNews(this@NewsPickViewActivity.newsID, object : IEnvelopeCallback<ResNews> {
            override fun onFailure(failure: EnvelopeFailure) {
                this@NewsPickViewActivity.loadingDialog.dismiss()
                failure.showToast(this@NewsPickViewActivity)
            }

            override fun onSuccess(success: ResNews) {
                success.newsItem?.let {
                    // A reply with no news item only dismisses the dialog, leaving the page empty
                    // with no error toast.
                    this@NewsPickViewActivity.loadUrl(it.link)
                } ?: this@NewsPickViewActivity.loadingDialog.dismiss()
            }
        })
    }

    private fun requestReward() {
        // Called at most once per activity instance, because isScrollCompleted is set before this
        // call.
        ApiNews.postNewsReward(this@NewsPickViewActivity.newsID, object : IEnvelopeCallback<ResNews> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.e { "NewsPickMainFragment -> requestReward -> onFailure $failure" }

                // Bubble Tips Hide
                this@NewsPickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_npva_ly_bubble_tips)
                    .toVisible(false)

                // UI -> InActive
                this@NewsPickViewActivity.findViewById<TextView>(R.id.avt_cp_npva_tv_reward_cash_text)
                    .setTextColor(Color.parseColor("#757575"))
                this@NewsPickViewActivity.findViewById<ImageView>(R.id.avt_cp_npva_iv_reward_cash_icon)
                    .setImageResource(R.drawable.avtcb_vd_coin_off_16x16)

                // Matching this server code, with case ignored, records the ID locally so later
                // visits skip the countdown. Other failures leave the item eligible.
                if (failure.serverCode.equals("err_not_already_reward", true)) {
                    this@NewsPickViewActivity.addReward(this@NewsPickViewActivity.newsID)
                }

                failure.showToast(this@NewsPickViewActivity)
            }

            override fun onSuccess(success: ResNews) {
                LogTracer.i { "NewsPickMainFragment -> requestReward -> onSuccess" }

                // 정상 지급된 경우
                AppDataStore.Cash.synchronization { resultCode, resultData ->
                    // Bubble Tips Hide
                    this@NewsPickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_npva_ly_bubble_tips)
                        .toVisible(false)

                    this@NewsPickViewActivity.showToast(this@NewsPickViewActivity.rewardCash.toString() + "\uce90\uc2dc \uc801\ub9bd\ub418\uc5c8\uc2b5\ub2c8\ub2e4.")
                }

                // Local Rewarded Table 추가
                this@NewsPickViewActivity.addReward(this@NewsPickViewActivity.newsID)
            }
        })
    }

    internal fun showBubbleTips() {
        // The bubble appears only for unrewarded items and only until the user closes it, which
        // turns the preference off for good.
        if (!this@NewsPickViewActivity.isRewarded() && PrefRepository.Tips.showNewsPickTips) {
            // Alpha Zero -> Visible
            this@NewsPickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_npva_ly_bubble_tips).alpha = 0f
            // Alpha is set to zero before the view becomes visible, so the bubble does not flash
            // at full opacity before the animator starts.
            this@NewsPickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_npva_ly_bubble_tips).toVisible(true)

            val alpha = ObjectAnimator.ofFloat(this@NewsPickViewActivity.findViewById(R.id.avt_cp_npva_ly_bubble_tips), "alpha", 0f, 1f)
            val scaleX = ObjectAnimator.ofFloat(this@NewsPickViewActivity.findViewById(R.id.avt_cp_npva_ly_bubble_tips), "scaleX", .8f, 1.2f, 1f)
            val scaleY = ObjectAnimator.ofFloat(this@NewsPickViewActivity.findViewById(R.id.avt_cp_npva_ly_bubble_tips), "scaleY", .8f, 1.2f, 1f)

            // After a 250 ms delay, the bubble fades in over 250 ms while scaling 0.8, 1.2, 1 with
            // an overshoot.
            AnimatorSet().apply {
                this.duration = 250L
                this.startDelay = 250L
                this.interpolator = OvershootInterpolator()
                this.playTogether(alpha, scaleX, scaleY)
            }.let {
                it.start()
            }
        }
    }

    /**
     * The web view is blanked, its cache cleared and the view destroyed before super.finish. Each
     * cleanup step has its own try, so a failure in one does not skip the other.
     */
    override fun finish() {
        try {
            this.findViewById<ScrollWebView>(R.id.avt_cp_npva_wv_view).run {
                this.loadUrl("about:blank")
                this.clearCache(true)
                this.removeAllViews()
                this.destroy()
            }
        } catch (ex: Exception) {
            LogTracer.e { "$NAME -> finish -> e:${ex.message}" }
        }
        try {
            // Cancelling the timer stops onTick and onFinish from touching views after the
            // activity is gone.
            this.countDownTimer?.cancel()
            this.countDownTimer = null
        } catch (ex: Exception) {
            LogTracer.e { "$NAME -> finish -> e:${ex.message}" }
        }
        super.finish()
    }

    override fun onBackPressed() {
        this@NewsPickViewActivity.findViewById<ScrollWebView>(R.id.avt_cp_npva_wv_view).let {
            // Back first walks the web view's history and leaves the screen only when there is no
            // earlier page.
            if (it.canGoBack()) {
                it.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_pick_view_activity)
        this@NewsPickViewActivity.findViewById<WebView>(R.id.avt_cp_npva_wv_view).let {
            // JavaScript is enabled before any page is loaded in requestNewsContent's flow.
            it.settings.javaScriptEnabled = true
        }

        this@NewsPickViewActivity.findViewById<HeaderSmallView>(R.id.avt_cp_npva_header).actionBack {
            finish()
        }

        this@NewsPickViewActivity.findViewById<ImageView>(R.id.avt_cp_npva_iv_bubble_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    this@NewsPickViewActivity.findViewById<LinearLayout>(R.id.avt_cp_npva_ly_bubble_tips)
                        .toVisible(false)
                    // Closing the bubble saves the preference, so showBubbleTips skips it on later
                    // items too.
                    PrefRepository.Tips.showNewsPickTips = false
                }
            })

        this@NewsPickViewActivity.extraParcel<NewsPickViewParcel>("parcel:news-pick-view")?.let { parcel: NewsPickViewParcel ->
            this@NewsPickViewActivity.newsID = parcel.newsID
            this@NewsPickViewActivity.rewardCash = parcel.rewardCash
            // The parcel gives a percentage, for example 70, which becomes the fraction 0.7 used
            // for limitHeight.
            this@NewsPickViewActivity.scrollOffset = parcel.scrollOffeset * .01f

            // 이미 보상된 Item 일 경우 ProgressLayout Visible 표시 하지 않음
            this@NewsPickViewActivity.findViewById<FrameLayout>(R.id.avt_cp_npva_ly_reward_progress)
                .let {
                    // For items already rewarded, the progress frame is removed from the layout
                    // entirely.
                    it.visibility = if (!this@NewsPickViewActivity.isRewarded()) View.VISIBLE else View.GONE

                }

            this@NewsPickViewActivity.requestNewsContent()

        } ?: run {
            // With no parcel, newsID stays empty, no request is made, and the activity finishes
            // from the toast's callback.
            showToast(R.string.zenrovel_string_message_error_common) {
                finish()
            }
        }
    }
}
