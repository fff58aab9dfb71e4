/*
 * Binds shopping-style native ads into feed rows built from the shopping ad layout, each row a
 * NativeAdView. onBindViewHolder fills the media, description, price, discount and category views
 * from the ad and its optional product. It then binds a new CtaPresenter to the CTA view and
 * registers the media and clickable views with the NativeAdView. The same presenter is rebound
 * whenever the ad reports a click or a participation, so the CTA follows the ad's changing state.
 * Of the video callbacks, only an error with a description does anything: it shows a short toast.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener
import kotlin.math.roundToLong

class DefaultCpsAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {

    private fun formatPrice(price: Long): String {
        // The comma flag groups thousands using the default locale, so 12000 becomes "₩12,000"
        // where the grouping separator is a comma.
        return "₩%,d".format(price)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NativeAdViewHolder {
        val layoutInflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the list owns attaching the row; passing parent still
        // gives the row layout params from it.
        val view = layoutInflater.inflate(R.layout.bz_view_feed_shopping_ad, parent, false) as NativeAdView
        return NativeAdViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: NativeAdViewHolder,
        nativeAd: NativeAd,
    ) {
        // The holder's item view is the NativeAdView inflated in onCreateViewHolder, so this cast
        // relies on holders coming only from this adapter.
        val view = holder.itemView as NativeAdView
        val ad = nativeAd.ad
        val mediaView = view.findViewById<MediaView>(R.id.mediaView)
        val descriptionTextView = view.findViewById<TextView>(R.id.textDescription)
        val discountedPriceTextView = view.findViewById<TextView>(R.id.discountedPriceText)
        val originalPriceTextView = view.findViewById<TextView>(R.id.originalPriceText)
        val discountPercentageTextView = view.findViewById<TextView>(R.id.discountPercentageText)
        val categoryTextView = view.findViewById<TextView>(R.id.categoryText)
        val ctaView = view.findViewById<CtaView>(R.id.ctaView)

        mediaView.setCreative(ad.creative)
        mediaView.setVideoEventListener(object : VideoEventListener {
            override fun onVideoStarted() {
            }

            override fun onVideoEnded() {
            }

            override fun onPause() {
            }

            override fun onResume() {
            }

            override fun onLanding() {
            }

            override fun onReplay() {
            }

            override fun onError(
                videoErrorStatus: VideoErrorStatus,
                description: String?,
            ) {
                // Errors without a description are ignored; the toast uses the media view's
                // context.
                description?.let { message ->
                    Toast.makeText(mediaView.context, message, Toast.LENGTH_SHORT).show()
                }
            }
        })

        descriptionTextView.text = ad.description
        ad.product?.let { product ->
            product.discountedPrice?.let { discountedPrice ->
                val finalPrice = discountedPrice.toFloat()
                // Strike-through is set as soon as a discounted price exists; when there turns out
                // to be no discount, the original price text is emptied, so no struck text shows.
                originalPriceTextView.paintFlags = originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // When the discounted price is not below the list price, the discount is forced to
                // 0, so no negative percentage is shown. Otherwise, with price 20000 and
                // discounted 15000, the result is 5000 / 20000 * 100 = 25.
                val discountPercentage = if (product.price <= finalPrice) {
                    0L
                } else {
                    ((product.price - finalPrice) / product.price * 100).roundToLong()
                }
                // Rounding can turn a very small discount into 0, for example 1000 to 999 gives
                // 0.1, which rounds to 0 and is shown as no discount.
                if (discountPercentage > 0) {
                    // toLong drops any fraction of the discounted price before formatting.
                    discountedPriceTextView.text = formatPrice(finalPrice.toLong())
                    originalPriceTextView.text = formatPrice(product.price.toLong())
                    discountPercentageTextView.text = "${discountPercentage}%"
                    discountPercentageTextView.visibility = View.VISIBLE
                } else {
                    discountedPriceTextView.text = formatPrice(product.price.toLong())
                    originalPriceTextView.text = ""
                    discountPercentageTextView.visibility = View.GONE
                }
            } ?: run {
                discountedPriceTextView.text = formatPrice(product.price.toLong())
                originalPriceTextView.text = ""
                discountPercentageTextView.visibility = View.GONE
            }

            categoryTextView.text = product.category
            // An empty category only clears the text; its visibility is left as it was.
            if (!TextUtils.isEmpty(product.category)) {
                categoryTextView.visibility = View.VISIBLE
            }
        } ?: run {
            // No product: the price, discount and category views are cleared.
            discountedPriceTextView.text = ""
            originalPriceTextView.text = ""
            discountPercentageTextView.visibility = View.GONE
            categoryTextView.text = ""
            categoryTextView.visibility = View.GONE
        }

        // A new presenter is made on every bind, and only the listener below keeps a reference to
        // it.
        val ctaPresenter = CtaPresenter(ctaView)
        ctaPresenter.bind(nativeAd)

        // These views are handed to the NativeAdView as the ad's click targets; the category text
        // is not among them.
        val clickableViews = mutableListOf<View>().apply {
            add(ctaView)
            add(mediaView)
            add(descriptionTextView)
            add(discountedPriceTextView)
            add(originalPriceTextView)
            add(discountPercentageTextView)
        }

        (view as NativeAdView).apply {
            setMediaView(mediaView)
            setClickableViews(clickableViews)
            setNativeAd(nativeAd)
            addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
                override fun onImpressed(
                    view: NativeAdView,
                    nativeAd: NativeAd,
                ) {
                }

                override fun onClicked(
                    view: NativeAdView,
                    nativeAd: NativeAd,
                ) {
                    // Rebinding after a click or participation updates the CTA to the ad's new
                    // state; participation does the same below.
                    ctaPresenter.bind(nativeAd)
                }

                override fun onParticipated(
                    view: NativeAdView,
                    nativeAd: NativeAd,
                ) {
                    ctaPresenter.bind(nativeAd)
                }

                override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
                }

                override fun onRewarded(
                    view: NativeAdView,
                    nativeAd: NativeAd,
                    result: RewardResult?,
                ) {
                }
            })
        }
    }
}
