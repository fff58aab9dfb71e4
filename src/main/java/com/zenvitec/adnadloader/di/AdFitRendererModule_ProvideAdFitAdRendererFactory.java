/*
 * Wraps AdFitRendererModule.provideAdFitAdRenderer as an injection factory that yields
 * Single<SdkRenderer>. The static method lets the component call the module directly with a loader
 * it already holds. get() reaches the same method after pulling an AdFitAdLoader from the stored
 * provider.
 */
package com.zenvitec.adnadloader.di;

import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.adfit.AdFitAdLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Single;

import javax.inject.Provider;

public final class AdFitRendererModule_ProvideAdFitAdRendererFactory implements Factory<Single<SdkRenderer>> {
    private final Provider<AdFitAdLoader> adFitAdLoaderProvider;

    public AdFitRendererModule_ProvideAdFitAdRendererFactory(Provider<AdFitAdLoader> adFitAdLoaderProvider) {
        this.adFitAdLoaderProvider = adFitAdLoaderProvider;
    }

    public static AdFitRendererModule_ProvideAdFitAdRendererFactory create(
            Provider<AdFitAdLoader> adFitAdLoaderProvider) {
        return new AdFitRendererModule_ProvideAdFitAdRendererFactory(adFitAdLoaderProvider);
    }

    /**
     * A null from the module throws NullPointerException with this message, so callers never
     * receive a null Single.
     */
    public static Single<SdkRenderer> provideAdFitAdRenderer(AdFitAdLoader adFitAdLoader) {
        return Preconditions.checkNotNull(
                AdFitRendererModule.INSTANCE.provideAdFitAdRenderer(adFitAdLoader), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Single<SdkRenderer> get() {
        // Asks the provider for a loader on every call, so each get() builds its Single from
        // whatever loader the provider supplies at that moment.
        return provideAdFitAdRenderer(adFitAdLoaderProvider.get());
    }
}
