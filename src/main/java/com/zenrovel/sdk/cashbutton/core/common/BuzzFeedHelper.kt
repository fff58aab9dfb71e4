/*
 * Binds a loaded BuzzAdBenefit native ad into a fixed item layout, and wires its video, reward and
 * participation callbacks to an optional IBuzzNativeAdEvent listener. Every view is found by
 * resource ID, so each ID must exist in the inflated NativeAdView. The same object also builds the
 * feed configuration, starts the SDK with privacy consent granted, pushes the user's profile and
 * opens the inquiry page. isParticipatedToastView is a single flag shared by every bound view, and
 * each viewBind call resets it.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.toLocale
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.ui.feed.CustomArticleAdapter
import com.zenrovel.sdk.cashbutton.ui.feed.CustomFeedHeaderViewAdapter
import com.zenrovel.sdk.cashbutton.ui.feed.adapter.FeedCustomAdsAdapterForJava
import com.bumptech.glide.Glide
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

object BuzzFeedHelper {

    /**
     * viewBind calls only onLoadError and onRewarded on this listener.
     */
    interface IBuzzNativeAdEvent {
        fun onLoadError()
        fun onRewarded()
        fun onAdLoaded()
    }

    /**
     * Allows one participation toast at a time. viewBind sets it to true, and the first
     * onParticipated after that shows the toast and clears it, so later participations stay silent
     * until the next bind of any ad.
     */
    var isParticipatedToastView = true

    @JvmStatic
    fun viewBind(
        context: Context,
        view: NativeAdView,
        nativeAd: NativeAd,
        buzzNativeAdEvent: IBuzzNativeAdEvent?
    ) {
        // Any exception while binding is caught at the end and reported through onLoadError, so a
        // bad layout or ad leaves the item partly bound instead of crashing.
        try {
            isParticipatedToastView = true
            val ad = nativeAd.ad
            // Only video errors are forwarded, and the other playback events are ignored.
            val buzzVideoEventListener = object : VideoEventListener {
                override fun onVideoStarted() {
                }

                override fun onResume() {
                }

                override fun onPause() {
                }

                override fun onVideoEnded() {
                }

                override fun onReplay() {
                }

                override fun onError(status: VideoErrorStatus, message: String?) {
                    buzzNativeAdEvent?.onLoadError()
                }

                override fun onLanding() {
                }
            }
            // A failure to set the creative is reported, but it does not stop the rest of the
            // binding.
            try {
                view.findViewById<MediaView>(R.id.avt_cp_cbnl_media).also {
                    it.setCreative(ad.creative)
                }
            } catch (e: Exception) {
                buzzNativeAdEvent?.onLoadError()
            }
            view.findViewById<MediaView>(R.id.avt_cp_cbnl_media).setVideoEventListener(buzzVideoEventListener)
            view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_title).also {
                it.text = ad.title
            }
            view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description).also {
                it.text = ad.description
            }
            Glide.with(context).load(ad.iconUrl).into(view.findViewById<ImageView>(R.id.avt_cp_cbnl_iv_icon))
            view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description).toVisible(ad.description != "")
            // An image creative shows only its media, so this flag later hides the title block and
            // the description.
            val isCreativeImage = ad?.creative?.let { it.type == Creative.Type.IMAGE } ?: false
            val callToAction = nativeAd.ad.callToAction
            val reward = nativeAd.ad.reward
            val isParticipated = nativeAd.isParticipated
            // When the ad has no call-to-action text, the label falls back to a fixed string.
            val isShowRewardTypeTitle = callToAction.isNullOrEmpty()
            // The reward row shows only for a positive reward the user has not yet earned. For
            // example, a reward of 0 or an ad the user already took part in hides it.
            val isReward = (reward > 0 && !isParticipated)

            view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward_type_title).also {
                it.text = if (isShowRewardTypeTitle) "보기" else callToAction
            }
            view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward).also {
                it.text = getRewardExchangeCash(reward)
                it.toVisible(isReward)
            }
            view.findViewById<LinearLayout>(R.id.avt_cp_cbnl_ly_reward).toVisible(isReward)
            view.findViewById<View>(R.id.avt_cp_cbnl_line_reward).toVisible(isReward)
            // This runs after the empty-description check and repeats it, so it decides the final
            // visibility of the description.
            view.findViewById<LinearLayout>(R.id.avt_cp_cbnl_ly_title).toVisible(!isCreativeImage)
            view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_title).toVisible(!isCreativeImage)
            view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description).toVisible(!isCreativeImage && ad.description != "")

            // Only the media, the title block and the description start the ad click, and the icon
            // and reward row are left out.
            val buzzCreativeClickableViewIDs = ArrayList<View>().also {
                it.add(view.findViewById<MediaView>(R.id.avt_cp_cbnl_media))
                it.add(view.findViewById<LinearLayout>(R.id.avt_cp_cbnl_ly_title))
                it.add(view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description))
            }

            view.setNativeAd(nativeAd)
            view.mediaView = view.findViewById(R.id.avt_cp_cbnl_media)
            view.clickableViews = buzzCreativeClickableViewIDs
            view.addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
                // After a reward, only the reward layout is hidden, and the reward text and
                // divider keep the visibility set above.
                override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, result: RewardResult?) {
                    buzzNativeAdEvent?.onRewarded()
                    view.findViewById<LinearLayout>(R.id.avt_cp_cbnl_ly_reward).toVisible(false)
                }

                override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
                }

                override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
                }

                override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
                }

                // Because the flag belongs to the object, a participation on any bound ad after
                // the latest viewBind uses up the single toast.
                override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
                    LogTracer.i { "MediationBannerView -> onParticipated ${isParticipatedToastView}" }
                    if (isParticipatedToastView) {
                        isParticipatedToastView = false
                        context.showToast(
                            R.string.zenrovel_string_reward_feed_request_complete_message,
                            0
                        ) {}
                    }
                }
            })
        } catch (e: Exception) {
            buzzNativeAdEvent?.onLoadError()
            e.printStackTrace()
        }
    }

    /**
     * Builds the feed with the app's own ads, article and header adapters, and switches on
     * articles, image ads and automatic loading.
     */
    fun getFeedConfig(activity: Activity): FeedConfig {
        // The feed and the inquiry page share the same zenvitec feed unit ID.
        return FeedConfig.Builder(activity, AppConstants.Setting.Advertise.network.zenvitec.feedUnitID)
            .adsAdapterClass(FeedCustomAdsAdapterForJava::class.java)
            .articlesAdapterClass(CustomArticleAdapter::class.java)
            .feedHeaderViewAdapterClass(CustomFeedHeaderViewAdapter::class.java)
            .articlesEnabled(true)
            .imageTypeEnabled(true)
            .autoLoadingEnabled(true)
            .build()
    }

    /**
     * Multiplies the SDK reward by 4 and then formats it with toLocale. For example, a reward of
     * 25 is shown as the formatted form of 100.
     */
    fun getRewardExchangeCash(reward: Int): String = (reward * 4).toLocale

    /**
     * Starts the SDK with a default config, and grants privacy consent only when a consent manager
     * is returned.
     */
    fun init(application: Application) {
        val buzzAdBenefitConfig = BuzzAdBenefitConfig.Builder(application).build()
        BuzzAdBenefit.init(application, buzzAdBenefitConfig)
        BuzzAdBenefit.getPrivacyPolicyManager()?.grantConsent()
    }

    /**
     * Builds on the profile returned by getUserProfile and uses "appID:userID" as the user ID. Any
     * stored gender other than MALE is sent as FEMALE, and the birth year is converted with toInt.
     */
    fun setUserProfile() {
        val buzzProfile = UserProfile.Builder(BuzzAdBenefit.getUserProfile())
            .userId("${CashButtonConfig.appID}:${AppConstants.Account.userID}")
            .gender(if (PrefRepository.Account.gender == UserGenderType.MALE) UserProfile.Gender.MALE else UserProfile.Gender.FEMALE)
            .birthYear(PrefRepository.Account.birthYear.toInt())
            .build()
        BuzzAdBenefit.setUserProfile(buzzProfile)
    }

    fun showInquiryPage(context: Context) {
        BuzzAdBenefit.getInstance().showInquiryPage(context, AppConstants.Setting.Advertise.network.zenvitec.feedUnitID)
    }

}
