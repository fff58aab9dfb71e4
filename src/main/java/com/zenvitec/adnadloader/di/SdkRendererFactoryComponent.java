/*
 * Contract for getting AdFit or Outbrain renderers; Factory.create binds the Context and
 * AdnAdLoadData that both getters use.
 */
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkRenderer;

import io.reactivex.Single;

public interface SdkRendererFactoryComponent {
    interface Factory {
        SdkRendererFactoryComponent create(Context context, AdnAdLoadData adnAdLoadData);
    }

    Single<SdkRenderer> getAdFitRenderer();
    Single<SdkRenderer> getOutbrainRenderer();
}
