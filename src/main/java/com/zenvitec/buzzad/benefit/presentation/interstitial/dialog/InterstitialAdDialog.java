/*
 * Builds a vertical list of ad views from the ads the data manager holds for the unit named in the
 * launching intent, binds each with the default ads adapter, and finishes when the close button is
 * tapped. It registers with the event manager on create and leaves on destroy, so close() from
 * outside can finish it. Subclasses change where the unit id comes from through getUnitIdExtra.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdDataManager;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdEventManager;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

/**
 * Shows a unit's interstitial ads in a dialog over the app, with a button to close it.
 */
public class InterstitialAdDialog extends Activity {
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog.EXTRA_UNIT_ID";

    /**
     * Subclasses return their own extra key here, so the one onCreate reads the unit id for each
     * screen type.
     */
    protected String getUnitIdExtra() {
        return EXTRA_UNIT_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bz_activity_interstitial_ad);
        // Paired with closed() in onDestroy; without this call, close() could not finish this
        // screen.
        InterstitialAdEventManager.opened(this);
        LinearLayout container = findViewById(R.id.interstitialAdContainer);
        DefaultAdsAdapter adsAdapter = new DefaultAdsAdapter();
        // An intent without the extra gives a null id, which yields an empty list. The dialog then
        // shows only the close button.
        for (NativeAd nativeAd : InterstitialAdDataManager.getInstance().getNativeAds(getIntent().getStringExtra(getUnitIdExtra()))) {
            // One view holder per ad, each added directly to the container at full width, so
            // nothing is recycled. View type 0 is passed for every ad.
            AdsAdapter.NativeAdViewHolder holder = adsAdapter.onCreateViewHolder(container, 0);
            adsAdapter.onBindViewHolder(holder, nativeAd);
            container.addView(holder.itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        findViewById(R.id.interstitialCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        InterstitialAdEventManager.closed(this);
        super.onDestroy();
    }
}
