package com.zenvitec.buzzad.benefit.presentation.video;

/**
 * Why a video ad can't go on: no network, a playback failure, or the server's refusal.
 */
public enum VideoErrorStatus {
    NETWORK_ERROR,
    PLAY_ERROR_NETWORK_RECOVERABLE,
    PLAY_ERROR_NETWORK_UNRECOVERABLE,
    PLAY_ERROR_UNKNOWN,
    SERVER_ERROR,
    SERVER_ERROR_ALREADY_PARTICIPATED
}
