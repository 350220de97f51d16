// Stand-in for WebRTC's org.webrtc.Camera1Enumerator (not served here; no native engine): lists android.hardware.Camera's cameras.
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;
import java.util.Arrays;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < names.length; i++) {
            Camera.getCameraInfo(i, info);
            String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
            names[i] = "Camera " + i + ", Facing " + facing + ", Orientation " + info.orientation;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains(", Facing front,");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName.contains(", Facing back,");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is dropped, so no camera events are ever sent, unlike WebRTC's
        // capturer.
        return new Camera1Capturer(deviceName);
    }

    // Keeps which camera is in use; no engine takes frames from it.
    private class Camera1Capturer implements CameraVideoCapturer {
        private String deviceName;

        Camera1Capturer(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
        }

        @Override
        public void stopCapture() {
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchHandler) {
            String[] names = getDeviceNames();
            if (names.length < 2) {
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchError("No camera to switch to.");
                }
                return;
            }
            // With two cameras and camera 1 in use, (1 + 1) % 2 picks camera 0; a name not in the
            // list gives -1 + 1, also camera 0. The switch happens before this returns, unlike
            // WebRTC, which switches on its camera thread.
            deviceName = names[(Arrays.asList(names).indexOf(deviceName) + 1) % names.length];
            if (switchHandler != null) {
                switchHandler.onCameraSwitchDone(isFrontFacing(deviceName));
            }
        }
    }
}
