// Stand-in for WebRTC's org.webrtc.VideoEncoderFactory (not served here; no native engine): the factory's encoder choice.
package org.webrtc;

/**
 * No methods here, unlike WebRTC's createEncoder.
 */
public interface VideoEncoderFactory {
}
