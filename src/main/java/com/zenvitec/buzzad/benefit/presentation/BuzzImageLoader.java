/*
 * Process-wide holder of one Picasso-backed ImageLoader. init can run more than once: each time it
 * swaps in the application context and discards the current loader, so the next getImageLoader
 * builds a fresh loader over the new context. Between inits, every call returns the same loader.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;

import com.zenvitec.imageloader.ImageLoader;
import com.zenvitec.imageloader.picasso.PicassoAdapterFactory;

/**
 * The SDK's one image loader, over Picasso, made on first use from the context that
 * BuzzAdBenefit.init gives.
 */
public final class BuzzImageLoader {
    private static final BuzzImageLoader INSTANCE = new BuzzImageLoader();
    private Context context;
    private ImageLoader imageLoader;

    private BuzzImageLoader() {
    }

    public static BuzzImageLoader getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        // The application context rather than the caller's, so an Activity passed in is not kept
        // alive.
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.imageLoader = null;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(new PicassoAdapterFactory(context));
        }
        return imageLoader;
    }
}
