/*
 * Wraps an asynchronous Outbrain recommendations fetch in an RxJava Single that yields a renderer
 * for the first recommendation returned. Nothing is fetched until the Single is subscribed, and
 * each subscription starts a new fetch with the stored request. The listener callbacks then either
 * emit an OutbrainRenderer built from that recommendation, the same request and the image loader
 * from the load data, or emit an IllegalStateException. Both callbacks check for disposal first,
 * so a subscriber that has cancelled receives nothing.
 */
package com.zenvitec.adnadloader.outbrain;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkAdLoader;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.imageloader.ImageLoader;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class OutbrainAdLoader implements SdkAdLoader {
    private final OBRequest request;
    private final AdnAdLoadData adLoadData;

    /**
     * Kotlin's Intrinsics check throws at once on a null argument, so the failure is not delayed
     * until a fetch runs inside the Single.
     */
    public OutbrainAdLoader(OBRequest obRequest, AdnAdLoadData adnAdLoadData) {
        Intrinsics.checkParameterIsNotNull(obRequest, "obRequest");
        Intrinsics.checkParameterIsNotNull(adnAdLoadData, "adnAdLoadData");
        request = obRequest;
        adLoadData = adnAdLoadData;
    }

    @Override
    public Single<SdkRenderer> createRenderer() {
        Single single = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                // The SDK calls back later on its own schedule, and the captured emitter is the
                // only link back to the subscriber.
                Outbrain.fetchRecommendations(OutbrainAdLoader.this.request, new RecommendationsListener() { 
                    public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse recommendations) {
                        SingleEmitter currentEmitter = emitter;
                        Intrinsics.checkExpressionValueIsNotNull(currentEmitter, "emitter");
                        // If the subscriber disposed before the response arrived, the result is
                        // dropped without emitting anything.
                        if (currentEmitter.isDisposed()) {
                            return;
                        }

                        // A null response, a null list and a list with zero recommendations are
                        // all treated as an empty response and fail the Single.
                        if (recommendations == null || recommendations.getAll() == null ||
                                recommendations.getAll().size() == 0) {
                            emitter.onError(new IllegalStateException("Failure to load Outbrain Ad, empty response"));
                        } else {
                            // The image loader is checked only after a non-empty response, so a
                            // missing loader still costs one network fetch before failing.
                            if (adLoadData.getImageLoader() == null) {
                                emitter.onError(new IllegalStateException("Failure to load Outbrain Ad, requires image loader"));
                            } else {
                                SingleEmitter successEmitter = emitter;
                                // Only index 0 is used: a response with three recommendations
                                // yields a renderer for the first one, and the other two are
                                // ignored.
                                OBRecommendation recommendation = recommendations.getAll().get(0);
                                Intrinsics.checkExpressionValueIsNotNull(recommendation, "recommendations.all[0]");
                                OBRequest obRequest = OutbrainAdLoader.this.request;
                                ImageLoader imageLoader = OutbrainAdLoader.this.adLoadData.getImageLoader();
                                successEmitter.onSuccess(new OutbrainRenderer(recommendation, obRequest, imageLoader));
                            }

                        }
                    }

                    public void onOutbrainRecommendationsFailure(Exception ex) {
                        SingleEmitter currentEmitter = emitter;
                        Intrinsics.checkExpressionValueIsNotNull(currentEmitter, "emitter");
                        if (!currentEmitter.isDisposed()) {
                            // The exception is folded into the message through its string form
                            // rather than passed as a cause, so its stack trace is not chained.
                            emitter.onError(new IllegalStateException("Failure to load Outbrain Ad, " + ex));
                        }

                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.create { emitter \u2026\n            })\n        }");
        return single;
    }
}
