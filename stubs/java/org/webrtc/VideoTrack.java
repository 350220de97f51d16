// Stand-in for WebRTC's org.webrtc.VideoTrack (not served here; no native engine): a video track that sinks can be added to.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        // No engine produces frames here, so there is nothing to deliver to the sink.
    }
}
