package com.zenvitec.buzzad.benefit.presentation.common;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory;
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener;
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthClickCommandFactory;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

/**
 * Runs a click on an ad through its click command: a user the SDK doesn't know signs in first,
 * everyone else goes on at once.
 */
public class CampaignInteractor {
    private final Context context;
    private final ClickCommandFactory clickCommandFactory;

    public CampaignInteractor(Context context) {
        this.context = context;
        this.clickCommandFactory = new ExternalAuthClickCommandFactory(
                new IsAnonymousUsecase(BuzzAdBenefit.getInstance().getCore().getAuthManager()));
    }

    public void click(NativeAd nativeAd, ContinueListener continueListener) {
        clickCommandFactory.with(context, nativeAd.getUnitId()).getClickCommand(continueListener).execute();
    }
}
