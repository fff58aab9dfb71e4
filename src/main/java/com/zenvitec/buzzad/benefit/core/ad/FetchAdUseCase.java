/*
 * Fetches ads after making sure a session exists when one is needed. A first Single decides
 * whether to skip the session step. Its error is caught by onErrorResumeNext, which asks the
 * session repository for a session. The outcome then feeds a flatMap that builds an AdRequest and
 * calls the ad repository. An anonymous request with no user id skips the session step. An
 * anonymous request with a user id asks for a session but still fetches ads if that fails. Any
 * other request asks for a session and fails if that fails.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdRequest;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class FetchAdUseCase {
    private final AdRepository adRepository;
    private final BuzzAdSessionRepository sessionRepository;

    public final Single<AdResult> fetchAds(final AdRequestParams requestParams) {
        // Anonymous requests without a user id go on without a session; all others request one first
        Single<String> sessionSingle = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public final void subscribe(SingleEmitter<String> emitter) {
                if (requestParams.isAnonymous()) {
                    UserProfile userProfile = FetchAdUseCase.this.sessionRepository.getUserProfile();
                    if (userProfile == null || userProfile.getUserId() == null) {
                        emitter.onSuccess("");
                        return;
                    }
                }

                // This error only sends control to the session branch below. The caller never sees
                // it, because onErrorResumeNext replaces it.
                emitter.onError(new ApiException("UserProfile is Required."));
            }
        });
        // The check runs on the io scheduler. Everything after observeOn, including the session
        // request call and the ad fetch set-up, is handed to the Android main thread.
        Single<String> readySingle = sessionSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends String>>() {
                    @Override
                    public final SingleSource<? extends String> apply(Throwable it) {
                        return FetchAdUseCase.this.sessionRepository.requestSession(FetchAdUseCase.this.sessionRepository.getUserProfile())
                                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends String>>() {
                                    @Override
                                    public final SingleSource<? extends String> apply(Throwable throwable) {
                                        // Only anonymous requests survive a failed session
                                        // request, continuing with an empty string. For other
                                        // requests the session error becomes the result of
                                        // fetchAds.
                                        return requestParams.isAnonymous() ? Single.just("") : Single.<String>error(throwable);
                                    }
                                });
                    }
                });
        // The string emitted upstream is ignored. flatMap is used only so the ad fetch starts
        // after the session step has finished.
        return readySingle.flatMap(new Function<String, SingleSource<AdResult>>() {
            @Override
            public final SingleSource<AdResult> apply(String it) {
                AdRepository repository = FetchAdUseCase.this.adRepository;
                // The user profile is read again here, after any session request has completed,
                // rather than captured at the start.
                AdRequest request = new AdRequest.Builder(requestParams.getUnitId(), requestParams.getSupportedTypes(), FetchAdUseCase.this.sessionRepository.getUserProfile())
                        .size(requestParams.getSize())
                        .pagingKey(requestParams.getPagingKey())
                        .isAnonymous(requestParams.isAnonymous())
                        .revenueTypes(requestParams.getRevenueTypes())
                        .cpsCategory(requestParams.getCpsCategory())
                        .build();
                return repository.fetchAds(request);
            }
        });
    }

    public FetchAdUseCase(AdRepository adRepository, BuzzAdSessionRepository sessionRepository) {
        super();
        this.adRepository = adRepository;
        this.sessionRepository = sessionRepository;
    }
}
