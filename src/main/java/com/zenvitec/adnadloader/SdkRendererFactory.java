/*
 * Chooses the renderer source for one ad-network load request. It builds a Dagger component from
 * the context and load data, then, for the requested network type, returns that component's
 * renderer Single only when SdkIntegrationChecker confirms the network is integrated. Any other
 * type, a failed check, or a Throwable raised while checking or resolving the renderer falls
 * through to a Single that errors when subscribed.
 */
package com.zenvitec.adnadloader;

import android.content.Context;

import com.zenvitec.adnadloader.di.DaggerSdkRendererFactoryComponent;
import com.zenvitec.adnadloader.di.SdkRendererFactoryComponent;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class SdkRendererFactory {
    private final String logTag = "SdkRendererFactory";

    public final Single<SdkRenderer> create(Context context, final AdnAdLoadData adnAdLoadData) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(adnAdLoadData, "adnAdLoadData");
        // The component is built outside the try, so a failure here reaches the caller as an
        // exception rather than being logged below.
        SdkRendererFactoryComponent component = DaggerSdkRendererFactoryComponent.factory().create(context, adnAdLoadData);

        try {

            switch (adnAdLoadData.getType()) {
                case ADFIT_NATIVE: {
                    SdkIntegrationChecker checker = new SdkIntegrationChecker();
                    if (checker.hasAdFitIntegrated()) {
                        return component.getAdFitRenderer();
                    }

                    break;
                }

                case OUTBRAIN: {
                    SdkIntegrationChecker checker = new SdkIntegrationChecker();
                    if (checker.hasOutbrainIntegrated()) {
                        return component.getOutbrainRenderer();
                    }

                    break;
                }

                default:
                    break;
            }
        } catch (Throwable e) {
            // Errors such as missing SDK classes are only logged as a warning, so the caller still
            // gets the error Single instead of an exception.
            BuzzLog.Companion.w(this.logTag, adnAdLoadData.getType() + " library error: " + e);
        }

        // No integrated SDK could render this network, so emit an error instead
        Single<SdkRenderer> sdkRendererSingle = Single.create(new SingleOnSubscribe<SdkRenderer>() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                // The error is delivered at subscription, so an unsupported or missing network
                // surfaces through the Single's error path like a load failure.
                emitter.onError(new IllegalStateException(adnAdLoadData.getType() + " is not integrated."));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(sdkRendererSingle, "Single.create { emitter \u2026 integrated.\"))\n        }");
        return sdkRendererSingle;
    }
}
