/*
 * Watches the phone's call state through TelephonyManager and reports it as two callbacks: idle,
 * or any other state. start replaces any earlier watch and stop unregisters it; the registered
 * PhoneStateListener is kept between the two calls.
 */
package com.zenvitec.buzzad.benefit.presentation.os;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells when a phone call starts and ends, so a video can pause for it. Without the permission to
 * read the phone state it tells nothing.
 */
public class CallingStateChecker {
    private final TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    public interface OnCallingStateChangedListener {
        void onStateCalling();

        void onStateIdle();
    }

    public CallingStateChecker(Context context) {
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void start(final OnCallingStateChangedListener listener) {
        stop();
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Every state other than idle, ringing included, counts as calling.
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    listener.onStateIdle();
                } else {
                    listener.onStateCalling();
                }
            }
        };
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            phoneStateListener = null;
        }
    }

    public void stop() {
        if (phoneStateListener != null) {
            // Listening for nothing detaches the listener from the telephony service.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }
}
