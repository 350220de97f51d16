// Stand-in for WebRTC's org.webrtc.CameraVideoCapturer (not served here; no native engine): a capturer that can switch cameras.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    void switchCamera(CameraSwitchHandler switchHandler);

    /**
     * Empty, unlike WebRTC's, which declares onCameraError and other camera callbacks.
     */
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
