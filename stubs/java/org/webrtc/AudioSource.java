// Stand-in for WebRTC's org.webrtc.AudioSource (not served here; no native engine): the source an audio track is made from.
package org.webrtc;

public class AudioSource {
}
