// Stand-in for WebRTC's org.webrtc.DefaultVideoDecoderFactory (not served here; no native engine): there are no codecs to pick.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
