// Stand-in for the video-ad SDK's MRAID listener (not served by a registry): the super-interface of Presenter.
package com.vungle.warren.ui.mraid;

/**
 * Receives the MRAID actions that an ad's web content sends, such as "close" or "open".
 */
public interface MraidListener {
    void onMraidAction(String action);
}
