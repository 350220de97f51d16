// Stand-in for WebRTC's org.webrtc.SdpObserver (not served here; no native engine): results of creating and setting SDP.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
