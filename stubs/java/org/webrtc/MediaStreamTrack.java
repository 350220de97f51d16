// Stand-in for WebRTC's org.webrtc.MediaStreamTrack (not served here; no native engine): a track's id and enabled state.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        // Always true here; WebRTC returns the native call's result.
        return true;
    }
}
