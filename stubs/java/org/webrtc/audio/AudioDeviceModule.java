// Stand-in for WebRTC's org.webrtc.audio.AudioDeviceModule (not served here; no native engine): the factory's audio device.
package org.webrtc.audio;

public interface AudioDeviceModule {
}
