// Stand-in for WebRTC's org.webrtc.VideoSource (not served here; no native engine): the source a capturer feeds.
package org.webrtc;

public class VideoSource {
    /**
     * Drops everything; WebRTC's observer forwards captured frames to the native source.
     */
    private final CapturerObserver capturerObserver = new CapturerObserver() {
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
