/*
 * Loads third-party SDK creatives for the feed's native ads, one batch at a time, and caches the
 * resulting renderers by ad. loadAds collects the SDK ads not yet tried and starts each load with
 * a 5 s timeout. On the main thread, a success or error handler receives each result, and all
 * handlers share one countdown of pending loads. The handler that reaches zero clears the
 * in-progress flag and calls onComplete.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class FeedSdkAdsLoader private constructor() {
    /**
     * A null value marks a failed or timed-out attempt, and a non-null value is a filled ad.
     * Either way, later loads skip the ad until clear().
     */
    private val sdkRenderers = HashMap<NativeAd, SdkRenderer?>()
    /**
     * Null after clear(), true once any load fills, and false when a batch ends on an error with
     * nothing filled so far.
     */
    private var sdkAdsFilled: Boolean? = null
    /**
     * True while a batch is loading, which makes a second loadAds call return at once.
     */
    private val loadStatus = BehaviorSubject.create<Boolean>()

    /**
     * True for filled and failed attempts alike, since a failure stores a null renderer.
     */
    fun hasAdLoadAttempted(nativeAd: NativeAd): Boolean = sdkRenderers.containsKey(nativeAd)

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer? = sdkRenderers[nativeAd]

    fun loadAds(context: Context, feedListItems: List<FeedListItem>, eventListener: SdkLoadEventListener) {
        if (loadStatus.value == true) {
            return
        }
        loadStatus.onNext(true)

        // Maps each pending ad to its index in feedListItems, in list order. If the same ad
        // appears twice, the later index wins: at 2 and 5, it is 5.
        val sdkAds = linkedMapOf<NativeAd, Int>()
        for (i in feedListItems.indices) {
            val feedListItem = feedListItems[i]
            val nativeAd = feedListItem.nativeAd
            if (nativeAd != null && nativeAd.ad.creative is CreativeSdk && !sdkRenderers.containsKey(nativeAd)) {
                sdkAds[nativeAd] = i
            }
        }

        // With 3 ads it starts at 3. Whichever handler brings it to 0 ends the batch, whatever the
        // mix of fills and failures.
        val completedLoadingCount = AtomicInteger(sdkAds.size)
        // With nothing to load, the batch ends here so the listener is not left waiting.
        if (sdkAds.isEmpty()) {
            loadStatus.onNext(false)
            eventListener.onComplete()
            return
        }

        sdkAds.forEach { (nativeAd, position) ->
            if (sdkRenderers.containsKey(nativeAd)) {
                return@forEach
            }

            val creative = nativeAd.ad.creative as CreativeSdk
            // A load that emits nothing within 5000 ms fails with a timeout and reaches the error
            // handler. Handlers run on the main thread, where they touch sdkRenderers and the
            // listener.
            creative.loadSdkAd(context)
                    .timeout(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            SdkLoadSuccessHandler(
                                    nativeAd,
                                    position,
                                    this,
                                    context,
                                    eventListener,
                                    completedLoadingCount
                            ),
                            SdkLoadErrorHandler(
                                    nativeAd,
                                    this,
                                    context,
                                    eventListener,
                                    completedLoadingCount
                            )
                    )

            if (completedLoadingCount.get() <= 0) {
                eventListener.onComplete()
            }
        }
    }

    interface SdkLoadEventListener {
        fun onSdkAdsNoFill()
        fun onNotifyItemChanged(position: Int)
        fun onComplete()
    }

    /**
     * Lets the next loadAds try every SDK ad again. loadStatus is left as it is.
     */
    fun clear() {
        sdkRenderers.clear()
        sdkAdsFilled = null
    }

    companion object {
        private var instance: FeedSdkAdsLoader? = null

        @JvmStatic
        fun getInstance(): FeedSdkAdsLoader {
            return instance ?: FeedSdkAdsLoader().also {
                instance = it
            }
        }
    }

    internal class SdkLoadSuccessHandler(
            private val nativeAd: NativeAd,
            private val position: Int,
            private val feedSdkAdsLoader: FeedSdkAdsLoader,
            context: Context,
            private val sdkLoadEventListener: SdkLoadEventListener,
            private val completedLoadingCount: AtomicInteger
    ) : Consumer<SdkRenderer> {

        /**
         * Caches the renderer and has the listener redraw that feed position. If this was the last
         * pending load, it also ends the batch.
         */
        override fun accept(sdkRenderer: SdkRenderer) {
            feedSdkAdsLoader.sdkAdsFilled = true

            feedSdkAdsLoader.sdkRenderers[nativeAd] = sdkRenderer
            sdkLoadEventListener.onNotifyItemChanged(position)

            if (completedLoadingCount.addAndGet(-1) <= 0) {
                feedSdkAdsLoader.loadStatus.onNext(false)
                sdkLoadEventListener.onComplete()
            }
        }
    }

    internal class SdkLoadErrorHandler(
            private val nativeAd: NativeAd,
            private val feedSdkAdsLoader: FeedSdkAdsLoader,
            context: Context,
            private val sdkLoadEventListener: SdkLoadEventListener,
            private val completedLoadingCount: AtomicInteger
    ) : Consumer<Throwable> {

        /**
         * Storing null marks the ad as attempted so it is not retried. On the last pending load,
         * no-fill is reported only if nothing has filled since the last clear(), and then the
         * batch completes.
         */
        override fun accept(throwable: Throwable) {
            feedSdkAdsLoader.sdkRenderers[nativeAd] = null
            if (completedLoadingCount.addAndGet(-1) <= 0) {
                feedSdkAdsLoader.loadStatus.onNext(false)
                if (feedSdkAdsLoader.sdkAdsFilled != true) {
                    feedSdkAdsLoader.sdkAdsFilled = false
                    sdkLoadEventListener.onSdkAdsNoFill()
                }
                sdkLoadEventListener.onComplete()
            }
        }
    }
}
