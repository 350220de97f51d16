// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (not served here; no native engine): the capture texture holder and the thread its frames arrive on.
package org.webrtc;

import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final HandlerThread thread;

    private SurfaceTextureHelper(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
    }

    /**
     * Only starts a thread; WebRTC also makes the EGL texture.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        thread.quit();
    }
}
