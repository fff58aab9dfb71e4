/*
 * Interface for ad loaders with request, pause, resume and release calls. The default getTAG
 * returns the interface's simple name, not the implementing class's name.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader;

@SuppressWarnings({"MemberVisibilityCanBePrivate"})
public interface AdvertiseLoader {
    default String getTAG() {
        return DefaultImpls.getTAG(this);
    }

    void requestAD();

    void onPause();

    void onResume();

    void release();

    final class DefaultImpls {

        /**
         * The thiz argument is not used, so every implementer gets the same tag.
         */
        public static String getTAG(AdvertiseLoader thiz) {
            return AdvertiseLoader.class.getSimpleName();
        }
    }
}
