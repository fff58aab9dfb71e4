package com.zenvitec.buzzad.benefit.presentation.video;

/**
 * Hears a video ad's playback: start, pause and resume, end, replay, errors and the landing page.
 */
public interface VideoEventListener {
    void onVideoStarted();

    void onResume();

    void onPause();

    void onVideoEnded();

    void onReplay();

    void onError(VideoErrorStatus videoErrorStatus, String message);

    void onLanding();
}
