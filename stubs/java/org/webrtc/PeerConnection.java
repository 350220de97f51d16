// Stand-in for WebRTC's org.webrtc.PeerConnection (not served here; no native engine): SDP from the added streams, a loopback candidate.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class PeerConnection {
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return !closed && localStreams.add(stream);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        createDescription(sdpObserver, SessionDescription.Type.OFFER);
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Succeeds even with no remote description, where WebRTC calls onCreateFailure; the
        // constraints are ignored and the callback runs before this returns.
        createDescription(sdpObserver, SessionDescription.Type.ANSWER);
    }

    private void createDescription(SdpObserver sdpObserver, SessionDescription.Type type) {
        if (closed) {
            return;
        }
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + ThreadLocalRandom.current().nextLong(Long.MAX_VALUE)
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                appendMedia(sdp, "audio 9 UDP/TLS/RTP/SAVPF 111", stream, track);
            }
            for (VideoTrack track : stream.videoTracks) {
                appendMedia(sdp, "video 9 UDP/TLS/RTP/SAVPF 96", stream, track);
            }
        }
        sdpObserver.onCreateSuccess(new SessionDescription(type, sdp.toString()));
    }

    private static void appendMedia(StringBuilder sdp, String media, MediaStream stream, MediaStreamTrack track) {
        sdp.append("m=").append(media).append("\r\na=sendrecv\r\na=msid:")
                .append(stream.getId()).append(' ').append(track.id()).append("\r\n");
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        if (closed) {
            return;
        }
        localDescription = description;
        sdpObserver.onSetSuccess();
        // Only one loopback candidate is made, with a port from 50000 to 59999, and it is
        // delivered on the main thread; WebRTC gathers real candidates and calls back on its
        // signaling thread.
        int port = ThreadLocalRandom.current().nextInt(50000, 60000);
        // Candidates are gathered after this call returns, as in the real engine.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!closed) {
                observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host"));
            }
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        if (closed) {
            return;
        }
        remoteDescription = description;
        sdpObserver.onSetSuccess();
        String sdp = description.description;
        // Audio-only SDP gives no onAddStream here, unlike WebRTC; "a=msid:s1 t1" gives stream s1
        // with tracks s1-audio and s1-video.
        if (sdp.contains("m=video")) {
            int msid = sdp.indexOf("a=msid:");
            MediaStream stream = new MediaStream(msid < 0 ? "remote" : sdp.substring(msid + 7, sdp.indexOf(' ', msid)));
            if (sdp.contains("m=audio")) {
                stream.addTrack(new AudioTrack(stream.getId() + "-audio"));
            }
            stream.addTrack(new VideoTrack(stream.getId() + "-video"));
            observer.onAddStream(stream);
        }
        reportConnectedWhenReady();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed) {
            return false;
        }
        // Accepted before a remote description too, where WebRTC returns false.
        remoteCandidates.add(candidate);
        reportConnectedWhenReady();
        return true;
    }

    private void reportConnectedWhenReady() {
        // CONNECTED is reported once both descriptions and any one remote candidate exist, with no
        // CHECKING step or connectivity test, unlike WebRTC.
        if (!closed && !connected && localDescription != null && remoteDescription != null && !remoteCandidates.isEmpty()) {
            connected = true;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    public void close() {
        if (!closed) {
            closed = true;
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
        }
    }

    public enum IceConnectionState {
        /**
         * There is no COMPLETED or FAILED, unlike WebRTC's enum.
         */
        NEW, CHECKING, CONNECTED, DISCONNECTED, CLOSED
    }

    public enum TcpCandidatePolicy {
        ENABLED, DISABLED
    }

    public enum BundlePolicy {
        BALANCED, MAXBUNDLE, MAXCOMPAT
    }

    public enum RtcpMuxPolicy {
        NEGOTIATE, REQUIRE
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE, GATHER_CONTINUALLY
    }

    public enum KeyType {
        RSA, ECDSA
    }

    /**
     * Only three callbacks, unlike WebRTC's Observer, which also has onSignalingChange,
     * onIceGatheringChange, onRemoveStream and others.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onIceConnectionChange(IceConnectionState newState);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }
}
