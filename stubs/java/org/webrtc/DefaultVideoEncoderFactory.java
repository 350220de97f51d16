// Stand-in for WebRTC's org.webrtc.DefaultVideoEncoderFactory (not served here; no native engine): there are no codecs to pick.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
