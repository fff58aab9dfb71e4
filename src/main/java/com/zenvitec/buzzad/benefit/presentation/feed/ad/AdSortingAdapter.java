/*
 * Shows a single row holding two sort options, discount and reward, and tracks which one, if
 * either, is chosen. The chosen SortType lives in the adapter rather than in the view holder, so
 * each bind repaints the row from it through updateSelection before wiring the click handlers. A
 * tap updates the field, repaints the row, then reports the new value to the registered listener,
 * if one is set.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

public final class AdSortingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum SortType {
        Reward,
        Discount,
        None
    }

    /**
     * Starts as None, so a freshly bound row shows neither option selected; getCurrentSortType
     * reads this value.
     */
    private @NonNull SortType sortType = SortType.None;
    private @Nullable OnSortTypeSelectedListener sortTypeListener;

    public void setOnSortTypeSelectedListener(
            @NonNull OnSortTypeSelectedListener onSortTypeSelectedListener) {
        sortTypeListener = onSortTypeSelectedListener;
    }

    /**
     * Maps sortType onto the selected state of the two labels, at most one of which ends up
     * selected.
     */
    private void updateSelection(View view) {
        TextView discountText = (TextView) view.findViewById(R.id.discountText);
        TextView rewardText = (TextView) view.findViewById(R.id.rewardText);

        switch(sortType) {
            case Reward:
                discountText.setSelected(false);
                rewardText.setSelected(true);
                break;
            case Discount:
                discountText.setSelected(true);
                rewardText.setSelected(false);
                break;
            case None:
            default:
                discountText.setSelected(false);
                rewardText.setSelected(false);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bz_view_feed_sort_options, parent, false);

        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView discountText = (TextView) view.findViewById(R.id.discountText);
        TextView rewardText = (TextView) view.findViewById(R.id.rewardText);

        updateSelection(view);

        discountText.setOnClickListener(it -> {
            // Tapping an already selected label clears the sort: from Discount, tapping discount
            // gives None, while tapping it from None or Reward gives Discount.
            this.sortType = it.isSelected() ? SortType.None : SortType.Discount;
            updateSelection(view);

            if(sortTypeListener != null) {
                // The listener runs after the repaint, so the views already match the value it is
                // given.
                sortTypeListener.onSortTypeSelected(this.sortType);
            }
        });

        rewardText.setOnClickListener(it -> {
            this.sortType = it.isSelected() ? SortType.None : SortType.Reward;
            updateSelection(view);

            if(sortTypeListener != null) {
                sortTypeListener.onSortTypeSelected(this.sortType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, the sort options themselves.
        return 1;
    }

    public @NonNull SortType getCurrentSortType() {
        return this.sortType;
    }

    public interface OnSortTypeSelectedListener {
        void onSortTypeSelected(@NonNull SortType sortType);
    }
}
