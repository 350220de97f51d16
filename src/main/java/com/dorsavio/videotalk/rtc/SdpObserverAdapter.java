/*
 * Base SDP observer: successes are logged at debug level and failures at error level under the
 * given tag. A failure goes nowhere but the log unless a subclass overrides it.
 */
package com.dorsavio.videotalk.rtc;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Logs each result under its tag; callers override what they act on.
 */
public class SdpObserverAdapter implements SdpObserver {
    private final String tag;

    public SdpObserverAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // Logs only the description type, not the full SDP.
        Log.d(tag, "onCreateSuccess " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e(tag, "onCreateFailure " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e(tag, "onSetFailure " + error);
    }
}
