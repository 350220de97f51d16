// Stand-in for WebRTC's org.webrtc.VideoSink (not served here; no native engine): something a video track draws into.
package org.webrtc;

/**
 * Lacks WebRTC's onFrame method, so nothing receives frames.
 */
public interface VideoSink {
}
