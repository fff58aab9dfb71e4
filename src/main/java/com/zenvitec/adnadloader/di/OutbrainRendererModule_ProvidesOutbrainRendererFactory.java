/*
 * Exposes OutbrainRendererModule.providesOutbrainRenderer as an injection factory for
 * Single<SdkRenderer>. The component calls the static method directly with a loader it has just
 * built, while get() first pulls a loader from the stored provider. Both paths end in the same
 * null check.
 */
package com.zenvitec.adnadloader.di;

import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.outbrain.OutbrainAdLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Single;

import javax.inject.Provider;

public final class OutbrainRendererModule_ProvidesOutbrainRendererFactory implements Factory<Single<SdkRenderer>> {
    private final Provider<OutbrainAdLoader> outbrainAdLoaderProvider;

    public OutbrainRendererModule_ProvidesOutbrainRendererFactory(Provider<OutbrainAdLoader> outbrainAdLoaderProvider) {
        this.outbrainAdLoaderProvider = outbrainAdLoaderProvider;
    }

    public static OutbrainRendererModule_ProvidesOutbrainRendererFactory create(
            Provider<OutbrainAdLoader> outbrainAdLoaderProvider) {
        return new OutbrainRendererModule_ProvidesOutbrainRendererFactory(outbrainAdLoaderProvider);
    }

    /**
     * A null renderer from the module throws NullPointerException with this message. Callers get
     * either a non-null Single or an exception.
     */
    public static Single<SdkRenderer> providesOutbrainRenderer(OutbrainAdLoader outbrainAdLoader) {
        return Preconditions.checkNotNull(
                OutbrainRendererModule.INSTANCE.providesOutbrainRenderer(outbrainAdLoader), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Single<SdkRenderer> get() {
        // Requests a loader from the provider on every call, so successive get() results can come
        // from different OutbrainAdLoader instances.
        return providesOutbrainRenderer(outbrainAdLoaderProvider.get());
    }
}
