/*
 * Base PeerConnection observer that logs ICE candidates, added streams and ICE state changes under
 * a tag the caller picks; subclasses override the events they act on.
 */
package com.dorsavio.videotalk.rtc;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * Logs each event under its tag; callers override what they act on.
 */
public class PeerConnectionObserverAdapter implements PeerConnection.Observer {
    private final String tag;

    public PeerConnectionObserverAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Log.d(tag, "onIceCandidate " + iceCandidate.sdp);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Logs only how many video tracks the stream has.
        Log.d(tag, "onAddStream " + mediaStream.videoTracks.size() + " video tracks");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(tag, "onIceConnectionChange " + iceConnectionState);
    }
}
