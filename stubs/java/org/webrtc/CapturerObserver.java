// Stand-in for WebRTC's org.webrtc.CapturerObserver (not served here; no native engine): what a capturer reports to.
package org.webrtc;

/**
 * No methods, unlike WebRTC's, which receives frames through onFrameCaptured.
 */
public interface CapturerObserver {
}
