// Stand-in for WebRTC's org.webrtc.AudioTrack (not served here; no native engine): an audio track that can be muted.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
