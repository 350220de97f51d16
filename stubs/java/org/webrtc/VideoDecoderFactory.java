// Stand-in for WebRTC's org.webrtc.VideoDecoderFactory (not served here; no native engine): the factory's decoder choice.
package org.webrtc;

/**
 * No methods here, unlike WebRTC's createDecoder.
 */
public interface VideoDecoderFactory {
}
