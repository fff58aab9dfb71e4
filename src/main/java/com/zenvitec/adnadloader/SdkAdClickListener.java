package com.zenvitec.adnadloader;

import android.view.View;

/**
 * Told when the user taps a rendered ad network ad.
 */
public interface SdkAdClickListener {

    void onAdClicked(View view);
}
