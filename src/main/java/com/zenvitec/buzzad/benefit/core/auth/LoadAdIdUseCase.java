package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the device's advertising id from Google Play services, off the main thread. Where Play
 * services can't give one, the id is empty.
 */
public final class LoadAdIdUseCase {
    public Single<String> invoke(final Context context) {
        return Single.fromCallable(() -> AdvertisingIdClient.getAdvertisingIdInfo(context).getId())
                .onErrorReturn(error -> {
                    BuzzLog.w("LoadAdIdUseCase", "No advertising id: " + error);
                    return "";
                })
                .subscribeOn(Schedulers.io());
    }
}
