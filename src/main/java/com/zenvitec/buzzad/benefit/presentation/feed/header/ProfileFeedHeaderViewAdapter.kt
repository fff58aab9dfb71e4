/*
 * Shows a profile banner at the top of the feed and reloads the feed once the user has finished
 * the profile form. onCreateView stores the context and inflates the layout, so it must run before
 * onBindView, which reads that context with !!. Clicking the banner opens the profile form,
 * records a click event and subscribes to the form's close signal on the main thread. When the
 * form closes, the feed is refreshed through FeedRefresher only if the profile no longer needs
 * more information.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer

internal class ProfileFeedHeaderViewAdapter(
    private val unitId: String,
    private val refresher: FeedRefresher
) : FeedHeaderViewAdapter {

    /**
     * Set only in onCreateView; onBindView dereferences it with !!, so binding before creation
     * throws.
     */
    private var context: Context? = null

    private var bannerView: ViewGroup? = null
    private var bannerTextView: TextView? = null
    /**
     * Holds the subscription to the profile form's close signal; it is disposed and cleared only
     * once the profile is complete, so an incomplete profile leaves it in place.
     */
    private var profileFormClosedDisposable: Disposable? = null

    private val eventTracker = FeedEventTracker(unitId)

    private fun refreshFeed() {
        BuzzLog.d(TAG, "refreshFeed()")

        refresher.refresh()
    }

    /**
     * bannerFormat takes an integer and then a string, and the result is parsed as legacy HTML so
     * markup in the resource is shown styled; nothing happens when the text view was not found.
     */
    private fun setBannerText(bannerFormat: String, amount: Int, currency: String) {
        bannerTextView?.let { bannerTextView ->
            val text = String.format(bannerFormat, amount, currency)

            bannerTextView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * An incomplete profile leaves both the subscription and the feed untouched, so the user can
     * reopen the form from the banner.
     */
    private fun onProfileFormClosed() {
        if(!BuzzUserProfileUtil().needMoreInformation()) {
            profileFormClosedDisposable?.dispose()
            profileFormClosedDisposable = null

            refreshFeed()
        }
    }

    override fun onBindView(view: View, position: Int) {
        bannerView = view.findViewById(R.id.profileBanner)
        bannerTextView = view.findViewById(R.id.profileBannerText)

        bannerView?.setOnClickListener {
            val profileFormViewManager = ProfileFormViewManager(it.context, unitId)

            // Each click replaces the stored disposable with a new subscription to that launch's
            // close Single.
            profileFormViewManager.launchProfileForm { onClosedObservable: Single<Boolean> ->
                profileFormClosedDisposable = onClosedObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BiConsumer<Boolean?, Throwable?> {
                        // A BiConsumer receives both success and error, so a failed close signal
                        // also triggers the completeness check; neither argument is read.
                        override fun accept(t1: Boolean?, t2: Throwable?) {
                            onProfileFormClosed()
                        }
                    })
            }

            eventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER_CLICK)
        }

        // The banner always shows the fixed amount 100000 and the fixed currency text, whatever
        // the user's actual reward.
        val bannerStringResId =
            context!!.getString(R.string.bz_feed_profile_banner)
        val defaultRewardAmount = 100000
        val pointCurrency = "원"
        setBannerText(bannerStringResId, defaultRewardAmount, pointCurrency)
    }

    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        this.context = context

        val layoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        return layoutInflater.inflate(
            R.layout.bz_view_feed_profile_header,
            parent,
            false
        )
    }

    /**
     * Implemented by the owner of the header to reload the feed.
     */
    internal interface FeedRefresher {
        fun refresh()
    }

    companion object {

        private const val TAG = "ProfileFeedHeaderViewAdapter"
    }
}
