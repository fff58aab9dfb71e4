/*
 * Immutable holder of four button icon values, set once by the constructor and read back through
 * getters.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

/**
 * Icons for a video's buttons; -1 keeps the default.
 */
public final class VideoUIConfig {
    private final int playButtonIcon;
    private final int pauseButtonIcon;
    private final int goToButtonIcon;
    private final int replayButtonIcon;

    /**
     * No value is checked; each getter returns exactly what was passed here.
     */
    public VideoUIConfig(int playButtonIcon, int pauseButtonIcon, int goToButtonIcon, int replayButtonIcon) {
        this.playButtonIcon = playButtonIcon;
        this.pauseButtonIcon = pauseButtonIcon;
        this.goToButtonIcon = goToButtonIcon;
        this.replayButtonIcon = replayButtonIcon;
    }

    public int getPlayButtonIcon() {
        return playButtonIcon;
    }

    public int getPauseButtonIcon() {
        return pauseButtonIcon;
    }

    public int getGoToButtonIcon() {
        return goToButtonIcon;
    }

    public int getReplayButtonIcon() {
        return replayButtonIcon;
    }
}
