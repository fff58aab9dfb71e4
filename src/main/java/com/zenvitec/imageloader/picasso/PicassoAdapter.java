/*
 * Adapts the library's ImageLoaderAdapter calls to a Picasso instance, turning each request into a
 * Picasso RequestCreator. The full displayImage merges per-call Options with the shared Config: an
 * option that is set decides cache use, priority, placeholders, bitmap config or transformation,
 * and Config fills in the cache and priority settings otherwise. A non-null
 * Options.BitmapProcessor is wrapped in BitmapTransformation so that Picasso can run it and key
 * its cached results by it. The Picasso instance and Config are fixed at construction and shared
 * by every call.
 */
package com.zenvitec.imageloader.picasso;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvitec.imageloader.Config;
import com.zenvitec.imageloader.ImageLoader;
import com.zenvitec.imageloader.ImageLoaderAdapter;
import com.zenvitec.imageloader.Options;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PicassoAdapter implements ImageLoaderAdapter {
    private final Picasso picasso;
    private final Config config;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    /**
     * Shuts down the Picasso instance given to the constructor, so any other holder of that same
     * instance is affected too.
     */
    public void destroy() {
        this.picasso.shutdown();
    }

    /**
     * An empty string is treated as null before loading, and none of the Config cache or priority
     * rules used by the three-argument overload are applied here.
     */
    public void displayImage(String uri, ImageView view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.picasso.load(uri == null || uri.length() == 0 ? (String)null : uri).into(view);
    }

    /**
     * Fetch warms Picasso's caches without a target view, and the same empty-to-null rule applies.
     */
    public void preloadImage(String uri) {
        this.picasso.load(uri == null || uri.length() == 0 ? (String)null : uri).fetch();
    }

    public void displayImage(String uri, ImageView view, final Options options) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(options, "options");
        uri = uri == null || uri.length() == 0 ? (String)null : uri;
        Picasso picassoInstance;
        RequestCreator requestCreator;
        // A null or empty uri falls back to the resource image only when one is configured;
        // otherwise Picasso is handed the null uri.
        if (uri == null && options.getImageOptions().getEmptyUrlImageResourceId() != null) {
            picassoInstance = this.picasso;
            Integer emptyUrlImageResourceId = options.getImageOptions().getEmptyUrlImageResourceId();
            // The value is read a second time, and a null on this second read throws
            // NullPointerException.
            if (emptyUrlImageResourceId == null) {
                Intrinsics.throwNpe();
            }

            requestCreator = picassoInstance.load(emptyUrlImageResourceId.intValue());
        } else {
            requestCreator = this.picasso.load(uri);
        }

        // An option set to true does not override a disabled cache in the config.
        boolean cacheEnabled;
        // Example: an option of true with a config of false gives false, so memory reads and
        // writes are both skipped; an unset option simply takes the config value.
        if (options.getCacheOptions().isMemoryCached() != null) {
            Boolean memoryCached = options.getCacheOptions().isMemoryCached();
            if (memoryCached == null) {
                Intrinsics.throwNpe();
            }

            cacheEnabled = memoryCached.booleanValue() && this.config.getCacheConfig().isMemoryCached();
        } else {
            cacheEnabled = this.config.getCacheConfig().isMemoryCached();
        }

        if (!cacheEnabled) {
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }

        // Disk caching follows the same rule and sets the network policy so that the HTTP cache is
        // neither read nor written.
        if (options.getCacheOptions().isDiskCached() != null) {
            Boolean diskCached = options.getCacheOptions().isDiskCached();
            if (diskCached == null) {
                Intrinsics.throwNpe();
            }

            cacheEnabled = diskCached.booleanValue() && this.config.getCacheConfig().isDiskCached();
        } else {
            cacheEnabled = this.config.getCacheConfig().isDiskCached();
        }

        if (!cacheEnabled) {
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        }

        // The processor key becomes part of the transformation key, so two processors sharing a
        // key would share cached bitmaps.
        if (options.getImageOptions().getBitmapProcessor() != null) {
            Options.BitmapProcessor bitmapProcessor = options.getImageOptions().getBitmapProcessor();
            if (bitmapProcessor == null) {
                Intrinsics.throwNpe();
            }

            requestCreator.transform((Transformation)(new PicassoAdapter.BitmapTransformation(bitmapProcessor, options.getImageOptions().getBitmapProcessorKey())));
        }

        ImageLoader.Priority defaultPriority;
        // A per-call priority maps MEDIUM to Picasso NORMAL, while the Config priority is applied
        // only when it is not MEDIUM, which leaves Picasso's default in place otherwise.
        if (options.getPriority() != null) {
            defaultPriority = options.getPriority();
            if (defaultPriority != null) {
                switch (defaultPriority) {
                    case LOW:
                        requestCreator.priority(Picasso.Priority.LOW);
                        break;
                    case MEDIUM:
                        requestCreator.priority(Picasso.Priority.NORMAL);
                        break;
                    case HIGH:
                        requestCreator.priority(Picasso.Priority.HIGH);
                }
            }
        } else {
            defaultPriority = this.config.getPriority();
            if (defaultPriority != ImageLoader.Priority.MEDIUM) {
                defaultPriority = this.config.getPriority();
                switch (defaultPriority) {
                case LOW:
                    requestCreator.priority(Picasso.Priority.LOW);
                    break;
                case HIGH:
                    requestCreator.priority(Picasso.Priority.HIGH);
                    break;
                default:
                    requestCreator.priority(Picasso.Priority.NORMAL);
                }
            }
        }

        if (options.getImageOptions().getLoadingImageResourceId() != null) {
            Integer loadingImageResourceId = options.getImageOptions().getLoadingImageResourceId();
            if (loadingImageResourceId == null) {
                Intrinsics.throwNpe();
            }

            requestCreator.placeholder(loadingImageResourceId.intValue());
        }

        if (options.getImageOptions().getErrorImageResourceId() != null) {
            Integer errorImageResourceId = options.getImageOptions().getErrorImageResourceId();
            if (errorImageResourceId == null) {
                Intrinsics.throwNpe();
            }

            requestCreator.error(errorImageResourceId.intValue());
        }

        if (options.getImageOptions().getBitmapConfig() != null) {
            Bitmap.Config bitmapConfig = options.getImageOptions().getBitmapConfig();
            if (bitmapConfig == null) {
                Intrinsics.throwNpe();
            }

            requestCreator.config(bitmapConfig);
        }

        // onStart fires synchronously before the request is handed to Picasso, and the callback
        // reads the listener from options again when Picasso reports the outcome.
        if (options.getImageLoaderListener() != null) {
            Options.ImageLoaderListener imageLoaderListener = options.getImageLoaderListener();
            if (imageLoaderListener == null) {
                Intrinsics.throwNpe();
            }

            imageLoaderListener.onStart();
            requestCreator.into(view, (Callback)(new Callback() {
                public void onSuccess() {
                    Options.ImageLoaderListener listener = options.getImageLoaderListener();
                    if (listener == null) {
                        Intrinsics.throwNpe();
                    } else {
                        listener.onSuccess();
                    }
                }

                public void onError(Exception e) {
                    Intrinsics.checkParameterIsNotNull(e, "e");
                    Options.ImageLoaderListener listener = options.getImageLoaderListener();
                    if (listener == null) {
                        Intrinsics.throwNpe();
                    } else {
                        listener.onError(e);
                    }
                }
            }));
        } else {
            requestCreator.into(view);
        }

    }

    public PicassoAdapter(Picasso picasso, Config config) {
        Intrinsics.checkParameterIsNotNull(picasso, "picasso");
        Intrinsics.checkParameterIsNotNull(config, "config");
        this.picasso = picasso;
        this.config = config;
    }

    /**
     * Wraps an Options.BitmapProcessor as a Picasso Transformation.
     */
    public final class BitmapTransformation implements Transformation {
        private final Options.BitmapProcessor bitmapProcessor;
        private final String processorKey;

        /**
         * Picasso uses this key to tell transformed results apart in its cache, and a null
         * processorKey yields the suffix "null".
         */
        public String key() {
            return "com.zenvitec.imageloader.picasso.BitmapTransformation." + this.processorKey;
        }

        /**
         * Picasso expects a transformation to recycle its input when it returns a different
         * bitmap. The source is therefore recycled only when the processor returned another object
         * by equals, and returning the source itself keeps it alive.
         */
        public Bitmap transform(Bitmap source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            Bitmap transformedBitmap = this.bitmapProcessor.process(source);
            if (!Intrinsics.areEqual(transformedBitmap, source)) {
                source.recycle();
            }

            return transformedBitmap;
        }

        public BitmapTransformation(Options.BitmapProcessor bitmapProcessor, String processorKey) {
            Intrinsics.checkParameterIsNotNull(bitmapProcessor, "bitmapProcessor");
            this.bitmapProcessor = bitmapProcessor;
            this.processorKey = processorKey;
        }
    }

    /**
     * Declares no members, and the static Companion field holds its one instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
