/*
 * Runs the same dialog, but reads the unit id from its own extra key. After the parent has set the
 * content, it pins its window to the bottom at full width and content height.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.sheet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog;

/**
 * Shows a unit's interstitial ads in a sheet at the bottom of the screen.
 */
public class InterstitialAdBottomSheet extends InterstitialAdDialog {
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet.EXTRA_UNIT_ID";

    @Override
    protected String getUnitIdExtra() {
        return EXTRA_UNIT_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window changes come after super.onCreate, which has already set the content view and
        // registered the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
