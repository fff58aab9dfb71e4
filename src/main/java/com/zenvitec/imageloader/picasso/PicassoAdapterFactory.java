/*
 * Builds PicassoAdapter instances, constructing a Picasso whose downloader is an OkHttp client
 * configured from Config. create() with no arguments builds a Config from a block that configures
 * nothing, create(Config) builds Picasso and its downloader, and create(Picasso, Config) only
 * wraps an existing instance, so callers can supply their own Picasso.
 */
package com.zenvitec.imageloader.picasso;

import android.content.Context;

import com.zenvitec.imageloader.Config;
import com.zenvitec.imageloader.ConfigKt;
import com.zenvitec.imageloader.ImageLoaderAdapter;
import com.zenvitec.imageloader.ImageLoaderAdapterFactory;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class PicassoAdapterFactory implements ImageLoaderAdapterFactory {
    private final Context context;

    public PicassoAdapterFactory(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public ImageLoaderAdapter create() {
        return this.create(ConfigKt.imageLoaderConfig((Function1)PicassoAdapterFactory.EmptyConfigBlock.INSTANCE));
    }

    public ImageLoaderAdapter create(Config config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        // The Config bitmap config becomes Picasso's default, and every call builds a new Picasso
        // and a new OkHttp client.
        Picasso picasso = (new Picasso.Builder(this.context)).defaultBitmapConfig(config.getBitmapConfig()).downloader(this.createDownloader(config)).build();
        Intrinsics.checkExpressionValueIsNotNull(picasso, "picasso");
        return this.create(picasso, config);
    }

    public final ImageLoaderAdapter create(Picasso picasso, Config config) {
        Intrinsics.checkParameterIsNotNull(picasso, "picasso");
        Intrinsics.checkParameterIsNotNull(config, "config");
        return (ImageLoaderAdapter)(new PicassoAdapter(picasso, config));
    }

    private final OkHttp3Downloader createDownloader(Config config) {
        // Timeout limits are read as milliseconds, and the OkHttp disk cache lives in the
        // configured directory, capped at the configured size; this is the cache that
        // PicassoAdapter's NetworkPolicy flags bypass.
        OkHttpClient client = (new okhttp3.OkHttpClient.Builder()).connectTimeout(config.getTimeoutConfig().getConnectTimeoutLimit(), TimeUnit.MILLISECONDS).readTimeout(config.getTimeoutConfig().getReadTimeoutLimit(), TimeUnit.MILLISECONDS).cache(new Cache(config.getCacheConfig().getCacheDirectory(), config.getCacheConfig().getMaxCacheSize())).build();
        return new OkHttp3Downloader(client);
    }

    /**
     * A one-argument function that leaves its Config untouched, so create() gets whatever
     * imageLoaderConfig produces without changes.
     */
    static final class EmptyConfigBlock extends Lambda implements Function1 {
        public static final PicassoAdapterFactory.EmptyConfigBlock INSTANCE = new PicassoAdapterFactory.EmptyConfigBlock();

        EmptyConfigBlock() {
            super(1);
        }

        public Object invoke(Object config) {
            this.configure((Config)config);
            return Unit.INSTANCE;
        }

        public final void configure(Config config) {
            Intrinsics.checkParameterIsNotNull(config, "$receiver");
        }
    }
}
