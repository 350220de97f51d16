// Stand-in for WebRTC's org.webrtc.RendererCommon (not served here; no native engine): renderer scaling types and events.
package org.webrtc;

public class RendererCommon {
    /**
     * Empty here; in WebRTC it declares first-frame and resolution-change callbacks.
     */
    public interface RendererEvents {
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}
