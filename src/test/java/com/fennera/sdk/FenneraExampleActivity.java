/*
 * Initializes the SDK with media id media1, builds an interstitial that shows itself as soon as it
 * loads and an ending popup held for the back key, and starts both loads from onCreate. Every
 * callback appends a line to events, which the tests read to check what was heard and in what
 * order.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.fennera.sdk.callback.iFenneraEndingPopupCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The README's example: an interstitial shown once loaded, and the ending popup on back.
// The callbacks note what they hear in events.
public class FenneraExampleActivity extends Activity {
    /**
     * Copy-on-write so a test can iterate the list while callbacks append to it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Assigned from build() before loadAd runs, so the load callback can use it to show the
     * dialog.
     */
    InterstitialDialog interstitial;
    EndingDialog ending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init comes before either dialog is built or loaded.
        FenneraSDK.init(this, "media1");
        interstitial = new InterstitialDialog(this, new iFenneraInterstitialAdCallback() {
            public void onLoadedAdInfo(boolean success, String error) {
                events.add("interstitial loaded " + success + " " + error);
                if (success) interstitial.show();
            }
            public void onOpened() { events.add("interstitial opened"); }
            public void onClosed() { events.add("interstitial closed"); }
            public void onClickEvent(Key.INTERSTITIAL_KEYCODE code) { events.add("interstitial " + code); }
        }).build();
        interstitial.loadAd();
        ending = new EndingDialog(this, new iFenneraEndingPopupCallback() {
            public void onLoadedAdInfo(boolean success, String error) { events.add("ending loaded " + success + " " + error); }
            public void onOpened() { events.add("ending opened"); }
            public void onClosed() { events.add("ending closed"); }
            public void onClickEvent(Key.ENDING_KEYCODE code) { events.add("ending " + code); }
        }).build();
        ending.loadAd();
    }

    @Override
    public void onBackPressed() {
        // The ending popup shows only when its ad is loaded; otherwise back goes to the default
        // handling.
        if (ending.isLoaded()) ending.show();
        else super.onBackPressed();
    }
}
