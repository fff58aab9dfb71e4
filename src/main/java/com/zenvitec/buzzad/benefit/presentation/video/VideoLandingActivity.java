/*
 * Opens a landing page full screen in the SDK browser fragment, after fixing the screen
 * orientation from the overlay type in its launching Intent. VideoAdView starts it with the two
 * extras declared here.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenvitec.buzzad.browser.BuzzAdBrowser;

/**
 * Shows a video ad's landing page, turned as the overlay type asks.
 */
public class VideoLandingActivity extends FragmentActivity {
    public static final String EXTRA_OVERLAY_DISPLAY_TYPE = "com.zenvitec.buzzad.benefit.presentation.video.EXTRA_OVERLAY_DISPLAY_TYPE";
    public static final String EXTRA_LANDING_URL = "com.zenvitec.buzzad.benefit.presentation.video.EXTRA_LANDING_URL";

    public enum OverlayDisplayType {
        PORTRAIT_FULLSCREEN,
        PORTRAIT_WITH_LANDINGPAGE,
        LANDSCAPE_FULLSCREEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null, which, like every type except LANDSCAPE_FULLSCREEN, locks
        // the screen to portrait.
        OverlayDisplayType type = (OverlayDisplayType) getIntent().getSerializableExtra(EXTRA_OVERLAY_DISPLAY_TYPE);
        setRequestedOrientation(type == OverlayDisplayType.LANDSCAPE_FULLSCREEN
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout content = new FrameLayout(this);
        content.setId(com.zenvitec.buzzad.benefit.base.R.id.bz_browser_content);
        setContentView(content);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second browser.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(),
                    BuzzAdBrowser.getInstance(this).getFragment(getIntent().getStringExtra(EXTRA_LANDING_URL))).commit();
        }
    }
}
