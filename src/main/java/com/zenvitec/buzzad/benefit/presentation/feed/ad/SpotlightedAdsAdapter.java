/*
 * Puts a horizontally scrolling list of ads into a single row of an outer list. The outer row
 * exists only while the inner WrapperListAdapter holds more than one ad; that inner adapter diffs
 * ads by id and hands the creating and binding of each card to the shared AdsAdapter. Creating the
 * row prepares a one-shot layout listener, and binding records the row position and attaches that
 * listener. The first layout of the inner list then asks the UiRefresher to refresh that position.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

import java.util.List;

public final class SpotlightedAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface UiRefresher {
        public void onUiRefreshNeeded(int position);
    }

    private final @NonNull AdsAdapter<?> adsAdapter;
    private final @NonNull UiRefresher refresher;

    /**
     * Position of the last bound row, held until the inner list's first layout and then cleared.
     */
    private @Nullable Integer pendingPosition;
    /**
     * Set only between creating the row and its first layout; setupSpotlightedList attaches it
     * only while it is set.
     */
    private @Nullable View.OnLayoutChangeListener layoutChangeListener;

    public SpotlightedAdsAdapter(@NonNull AdsAdapter<?> adsAdapter,
                                 @NonNull UiRefresher refresher) {
        this.adsAdapter = adsAdapter;
        this.refresher = refresher;
    }

    private void resizeToParentWidth(@NonNull View view, @NonNull ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Each card takes 90% of the list width, so a 1000 px parent gives 900 px; a parent not
        // yet laid out reports 0 and so gives 0.
        layoutParams.width = (int) (parent.getWidth() * 0.9);
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    private @NonNull View.OnLayoutChangeListener createLayoutChangeListener() {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
                if (view != null) {
                    // Removing itself makes the refresh run once per created row rather than on
                    // every later layout.
                    view.removeOnLayoutChangeListener(this);
                }
                layoutChangeListener = null;

                if (pendingPosition != null) {
                    final int position = pendingPosition;
                    refresher.onUiRefreshNeeded(position);
                    pendingPosition = null;
                }
            }
        };
    }

    private void setupSpotlightedList(@NonNull RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Lets the outer list prefetch the first two cards of this nested list along with the row.
        layoutManager.setInitialPrefetchItemCount(2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperListAdapter);
        if (layoutChangeListener != null) {
            recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bz_view_feed_spotlighted_list, parent, false);
        layoutChangeListener = createLayoutChangeListener();

        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recorded before setup so that the layout listener attached there can report it.
        pendingPosition = position;
        View view = holder.itemView;
        RecyclerView recyclerView = view.findViewById(R.id.spotlightedItemsList);
        setupSpotlightedList(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Single slot, only shown when there is more than one ad.
        return wrapperListAdapter.getItemCount() > 1 ? 1 : 0;
    }

    @SuppressWarnings("unchecked")
    public void setAds(final @NonNull List<? extends NativeAd> nativeAds) {
        // The cast is unchecked, and the list is only read for diffing. The outer item count
        // follows the inner count, so going from one ad to two changes this adapter's row count
        // from 0 to 1.
        wrapperListAdapter.submitList((List<NativeAd>) nativeAds);
    }

    public void setOnNativeAdEventListener(@NonNull NativeAdView.OnNativeAdEventListener onNativeAdEventListener) {
        wrapperListAdapter.setOnNativeAdEventListener(onNativeAdEventListener);
    }

    /**
     * Initialised with the other fields before the constructor body runs, so it exists whenever
     * any method uses it.
     */
    private final @NonNull WrapperListAdapter wrapperListAdapter = new WrapperListAdapter();

    private final class WrapperListAdapter extends ListAdapter<NativeAd, AdsAdapter.NativeAdViewHolder> {
        WrapperListAdapter() {
            super(new DiffUtil.ItemCallback<NativeAd>() {
                @Override
                public boolean areItemsTheSame(@NonNull NativeAd oldItem, @NonNull NativeAd newItem) {
                    // Ads count as the same item when their ids compare equal with ==.
                    return oldItem.getAd().getId() == newItem.getAd().getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull NativeAd oldItem, @NonNull NativeAd newItem) {
                    // Content equality reuses the id check, so an ad whose id is unchanged is not
                    // rebound after submitList.
                    return areItemsTheSame(oldItem, newItem);
                }
            });
        }

        public void setOnNativeAdEventListener(@NonNull NativeAdView.OnNativeAdEventListener listener) {
            adsAdapter.setOnNativeAdEventListener(listener);
        }

        @Override
        public void onBindViewHolder(@NonNull AdsAdapter.NativeAdViewHolder holder, int position) {
            adsAdapter.onBindViewHolder(holder, getItem(position));
        }

        @NonNull
        @Override
        public AdsAdapter.NativeAdViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            // The holder comes from adsAdapter and is then widened relative to the inner list,
            // which is the parent here.
            final AdsAdapter.NativeAdViewHolder viewHolder = (AdsAdapter.NativeAdViewHolder) adsAdapter.onCreateViewHolder(parent, viewType);
            resizeToParentWidth(viewHolder.itemView, parent);
            return viewHolder;
        }
    }
}
