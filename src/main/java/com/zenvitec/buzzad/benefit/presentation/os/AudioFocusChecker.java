/*
 * Requests audio focus on the music stream for video playback and turns the platform's
 * focus-change codes into three callbacks: gain, duck and lose. Each requestAudioFocus first
 * abandons any earlier request, so at most one platform listener is held at a time, until
 * abandonAudioFocus releases it.
 */
package com.zenvitec.buzzad.benefit.presentation.os;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for the audio focus for a playing video and tells when it is gained, lost or ducked.
 */
public class AudioFocusChecker {
    private final AudioManager audioManager;
    /**
     * Non-null only from a requestAudioFocus call until the next abandonAudioFocus; abandoning
     * needs this same object.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public interface AudioFocusListener {
        void onGain();

        void onLose();

        void onDuck();
    }

    public AudioFocusChecker(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestAudioFocus(final AudioFocusListener listener) {
        abandonAudioFocus();
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Codes above zero other than a plain gain are ignored. The duck code is itself
                // below zero, so it is tested before the below-zero branch; otherwise a duck would
                // be reported as a loss.
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    listener.onGain();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    listener.onDuck();
                } else if (focusChange < 0) {
                    listener.onLose();
                }
            }
        };
        // A request granted at once reports onGain right away, before any focus change arrives.
        if (audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            listener.onGain();
        }
    }

    public void abandonAudioFocus() {
        if (focusChangeListener != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
            focusChangeListener = null;
        }
    }
}
