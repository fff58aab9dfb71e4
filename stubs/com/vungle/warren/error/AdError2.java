// Stand-in for the video-ad SDK's ad error (not served by a registry): what Presenter.EventListener.onError receives.
package com.vungle.warren.error;

/**
 * An error raised while an ad is shown.
 */
public class AdError2 extends Exception {
}
