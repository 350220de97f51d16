// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (not served here; no native engine): the capture texture holder.
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }
}
