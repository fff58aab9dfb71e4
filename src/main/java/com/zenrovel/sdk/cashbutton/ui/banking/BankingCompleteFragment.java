/*
 * Shows a banking completion screen whose button opens MainActivity on the offerwall tab, and
 * refreshes the header balance when a balance update arrives. Instances come from createInstance,
 * which can be called either as a static method or through Companion.
 */
package com.zenrovel.sdk.cashbutton.ui.banking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel;
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView;
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class BankingCompleteFragment extends BankingBaseFragment {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final BankingCompleteFragment createInstance() {
            return new BankingCompleteFragment();
        }
    }

    /**
     * Static entry point that delegates to Companion, so both ways of calling build a new fragment
     * each time.
     */
    public static BankingCompleteFragment createInstance() {
        return Companion.createInstance();
    }

    public static final int INDEX = 4;
    public static final String NAME = "BankingCompleteFragment";
    public static final String CODE = "00000";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied against a parent; the fragment attaches the returned view itself.
        return layoutInflater.inflate(R.layout.banking_complete_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        Button butNext = (Button) getView().findViewById(R.id.avt_cp_bcf_button_move);
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens MainActivity from the parent activity with a MainParcel that selects the
                // offerwall tab and carries two empty strings.
                MainActivity.Companion.start(BankingCompleteFragment.this.getParentActivity(), new MainParcel(BottomTabMenuType.OFFERWALL, "", ""), true);
            }
        });
    }

    @Override
    public void receiveBalanceUpdate() {
        HeaderSmallView headerView = (HeaderSmallView) getView().findViewById(R.id.avt_cp_bcf_header);
        // If the layout has no such header view, the update is ignored.
        if (headerView != null) {
            headerView.refreshBalance();
        }
    }
}
