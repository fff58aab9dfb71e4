/*
 * Base class for a feed tab. Subclasses supply loading, refresh and reward totals, while this
 * class relays native ad events and publishes reward totals. Each NativeAdView callback it
 * receives is passed to the single listener set through setOnNativeAdEventListener, or dropped
 * when none is set. Reward totals flow through a BehaviorSubject, so an observer added via
 * observeTotalReward() first gets the latest value, if any, and then later ones; subclasses emit
 * through getTotalRewardSubject(). A small id-to-view cache over the fragment's view is cleared
 * when that view is destroyed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class FeedTabFragment extends Fragment implements NativeAdView.OnNativeAdEventListener {
    /**
     * Created in the constructor, so it lives as long as the fragment itself, not just its view.
     */
    private final Subject<Integer> totalRewardSubject;
    
    /**
     * Single delegate for ad events: a later call replaces the previous listener, and events are
     * ignored until one is set.
     */
    private NativeAdView.OnNativeAdEventListener eventListener;
    
    public abstract int getTotalReward();

    public abstract void init(FeedConfig feedConfig, FeedFragment.FeedScrollListener feedScrollListener);

    public abstract void refresh();

    public abstract void setFeedScrollListener(FeedFragment.FeedScrollListener feedScrollListener);

    public final Subject<Integer> getTotalRewardSubject() {
        return this.totalRewardSubject;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache ensures lookups after the view is recreated don't return views from
        // the destroyed hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onClicked(NativeAdView view, NativeAd nativeAd) {
        NativeAdView.OnNativeAdEventListener eventListener;
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(nativeAd, "nativeAd");
        // The second check copies the field into a local and calls through that local.
        if (this.eventListener != null && (eventListener = this.eventListener) != null) {
            eventListener.onClicked(view, nativeAd);
        }
    }

    @Override
    public void onImpressed(NativeAdView view, NativeAd nativeAd) {
        NativeAdView.OnNativeAdEventListener eventListener;
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(nativeAd, "nativeAd");
        if (this.eventListener != null && (eventListener = this.eventListener) != null) {
            eventListener.onImpressed(view, nativeAd);
        }
    }

    @Override
    public void onParticipated(NativeAdView view, NativeAd nativeAd) {
        NativeAdView.OnNativeAdEventListener eventListener;
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(nativeAd, "nativeAd");
        if (this.eventListener != null && (eventListener = this.eventListener) != null) {
            eventListener.onParticipated(view, nativeAd);
        }
    }

    @Override
    public void onRewardRequested(NativeAdView view, NativeAd nativeAd) {
        NativeAdView.OnNativeAdEventListener eventListener;
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(nativeAd, "nativeAd");
        if (this.eventListener != null && (eventListener = this.eventListener) != null) {
            eventListener.onRewardRequested(view, nativeAd);
        }
    }

    @Override
    public void onRewarded(NativeAdView view, NativeAd nativeAd, RewardResult rewardResult) {
        NativeAdView.OnNativeAdEventListener eventListener;
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(nativeAd, "nativeAd");
        if (this.eventListener != null && (eventListener = this.eventListener) != null) {
            eventListener.onRewarded(view, nativeAd, rewardResult);
        }
    }

    public final void setOnNativeAdEventListener(NativeAdView.OnNativeAdEventListener onNativeAdEventListener) {
        Intrinsics.checkParameterIsNotNull(onNativeAdEventListener, "listener");
        this.eventListener = onNativeAdEventListener;
    }

    private void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    private HashMap cachedViews;

    /**
     * Returns null without caching while the fragment has no view. Otherwise it looks the view up
     * once and stores the result; a null from findViewById is stored too but reads as a miss, so
     * it is looked up again next time.
     */
    private View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.cachedViews.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public FeedTabFragment() {
        BehaviorSubject<Integer> subject = BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.totalRewardSubject = subject;
    }

    /**
     * Subscribes the observer directly to the subject; the observer receives its Disposable
     * through onSubscribe and must dispose of it itself.
     */
    public final void observeTotalReward(Observer<Integer> observer) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        this.totalRewardSubject.subscribe(observer);
    }

    /**
     * Callback that carries the updated total reward as an int.
     */
    public interface OnTotalRewardUpdatedListener {
        void onRewardUpdated(int totalReward);
    }
}
