// Stand-in for WebRTC's org.webrtc.EglBase (not served here; no native engine): a shared rendering context handle, no EGL.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }

    Context getEglBaseContext();

    /** No EGL context is held, so there is nothing to free. */
    default void release() {
    }
}
