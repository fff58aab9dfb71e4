// Stand-in for the video-ad SDK's saved view state (not served by a registry): the type that Presenter saves to and restores from.
package com.vungle.warren.ui.state;

/**
 * The saved state of an ad view, handed to Presenter.attach, generateSaveState and restoreFromSave.
 */
public final class ViewState {
}
