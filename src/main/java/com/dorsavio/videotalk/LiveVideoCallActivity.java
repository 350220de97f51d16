/*
 * Runs one two-way WebRTC video call screen. It asks a REST endpoint for a room id and an ICE
 * server list, gets camera and microphone permission, builds local capture and a
 * PeerConnectionFactory, then lets SignalingClient callbacks drive the offer/answer and candidate
 * exchange. Control flows fetchCallUser → startLocalMedia → onReadyToConnect → startConnection →
 * createPeerConnection; the initiator sends the offer and the other side answers in
 * handleRemoteOffer. A random waiting countdown closes the screen if no call starts, and a
 * per-second timer shows the call duration. Every exit goes through endCallWithAd, which may show
 * an interstitial before disposeCall tears everything down and finishes.
 */
package com.dorsavio.videotalk;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.github.ybq.android.spinkit.style.Circle;
import com.jgabrielfreitas.core.BlurImageView;
import com.livetalk.videocall.livetalkfreevideochat.R;
import com.squareup.picasso.Picasso;
import com.dorsavio.videotalk.ads.NativeAdHelper;
import com.dorsavio.videotalk.api.ApiClient;
import com.dorsavio.videotalk.api.ApiService;
import com.dorsavio.videotalk.emoji.EmojiAdapter;
import com.dorsavio.videotalk.emoji.EmojiPopup;
import com.dorsavio.videotalk.emoji.PopupPosition;
import com.dorsavio.videotalk.rtc.AudioManagerWrapper;
import com.dorsavio.videotalk.rtc.PeerConnectionObserverAdapter;
import com.dorsavio.videotalk.rtc.SdpObserverAdapter;
import com.dorsavio.videotalk.rtc.SignalingClient;
import com.dorsavio.videotalk.retromodel.StunServerModel;
import com.dorsavio.videotalk.retromodel.VideoCallUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives signaling events through the SignalingListener overrides below. Handlers that touch
 * views or start the connection move that work to the UI thread with runOnUiThread, because the
 * rest of the class reads and writes its fields there.
 */
public class LiveVideoCallActivity extends AppCompatActivity implements View.OnClickListener, SignalingClient.SignalingListener {
    final int defaultMode = 1;
    /**
     * Written on every tick of the disconnect and answer countdowns and read only to build the
     * "You have to wait N sec" toast. Because it is static, the last value stays after this
     * activity is gone.
     */
    public static int disconnectWaitSeconds;
    /**
     * Seconds left before camera switching unlocks, written by startCameraSwitchCountdown and
     * shown in the toast when the switch button is tapped too early.
     */
    public static int cameraSwitchWaitSeconds;
    /**
     * Shared list read by createPeerConnection. fetchCallUser clears it and refills it from the
     * server response, and startLocalMedia adds two fallback servers when it is still empty.
     * Because it is static, entries from an earlier call remain until the next response clears
     * them.
     */
    public static List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * Created with no Looper argument while the activity is built, so it is bound to the UI
     * thread. The call Timer posts each tick through it, which lets the duration view be updated
     * off the Timer thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * UI-thread handler used by the waiting countdown task, so waitingSeconds and the counter view
     * are only changed on the UI thread.
     */
    final Handler waitingHandler = new Handler();
    AdView bannerAdView;
    LinearLayout nativeAdLayout;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    InterstitialAd facebookInterstitial;
    /**
     * Toast text shown by disposeCall when endedByUser is false. The report buttons and the
     * network failure path overwrite it before the call ends.
     */
    String toastMessage = "User Disconnect Call";
    SurfaceViewRenderer localRenderer, remoteRenderer;
    ImageView disconnectButton, micButton, cameraSwitchButton, likeButton, reportButton;
    TextView opponentNameView, callDurationView, firstLetterView, waitingCounterView;
    RelativeLayout bottomContainer, topContainer, waitingLayout;
    ProgressBar progressBar;
    RelativeLayout progressCenter;
    PeerConnectionFactory peerConnectionFactory;
    MediaConstraints audioConstraints, videoConstraints, offerConstraints;
    AudioSource audioSource;
    AudioTrack audioTrack;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    PeerConnection peerConnection;
    /**
     * controlsVisible is flipped by taps on either renderer. endedByUser is set only by the
     * disconnect button and suppresses the toast. disconnectEnabled and cameraSwitchEnabled become
     * true when their countdowns finish. callDisposed is set in disposeCall's finally block so
     * that onDestroy does not run the teardown a second time.
     */
    boolean controlsVisible = true, micEnabled = true, localStarted = false, endedByUser = false, cameraSwitchEnabled = false, disconnectEnabled = false, callDisposed = false;
    /**
     * Starts true because createVideoCapturer tries front-facing cameras first. Each allowed tap
     * on the switch button flips it.
     */
    boolean frontCamera = true;
    EglBase eglBase;
    SurfaceTextureHelper surfaceTextureHelper;
    BlurImageView blurBackground;
    EmojiAdapter emojiAdapter;
    int selectedEmojiIndex;
    RecyclerView emojiRecycler;
    SignalingClient signalingClient;
    VideoCapturer videoCapturer;
    Timer callTimer, waitingTimer;
    TimerTask callTimerTask;
    TimerTask waitingTimerTask;
    /**
     * callSeconds counts up from 0 once the call timer runs. waitingSeconds counts down from the
     * value chosen in startWaitingCountdown.
     */
    long callSeconds = 0, waitingSeconds;
    private AudioManagerWrapper audioManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE stops screenshots and screen recording from capturing this window and blanks
        // it in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.videocall_activity);
        // View fields are filled here. Later steps, such as setClickListeners and
        // showWaitingMessage, dereference them, so this call must come first.
        bindViews();
        blurBackground = findViewById(R.id.BlurImageView);
        blurBackground.setBlur(5);
        setClickListeners();
        initAds();
        // Must exist before showWaitingMessage starts the countdown, because a countdown that
        // reaches zero calls disposeCall, which calls signalingClient.disconnect. fetchCallUser
        // also writes roomId onto it.
        signalingClient = new SignalingClient();
        showWaitingMessage();
        nativeAdLayout = findViewById(R.id.linearAdsNative);
        LinearLayout linearBannerLayout = findViewById(R.id.linearAdsBanner);
        NativeAdHelper nativeAdHelper = new NativeAdHelper(this, nativeAdLayout, linearBannerLayout);
        nativeAdHelper.loadAds();
        // Asynchronous; permissions, local media and signaling continue in its callback, and
        // onCreate returns first.
        fetchCallUser();
        // On a fresh instance disconnectEnabled is always false, so the disconnect button always
        // starts locked for the six-second countdown.
        if (!disconnectEnabled) {
            startDisconnectCountdown();
        }
        if (Constant.isNetworkAvailable(this)) {
            // The Facebook interstitial is loaded only when adsType is "facebook".
            if (!SplashActivity.adsType.equals("admob") && SplashActivity.adsType.equals("facebook")) {
                try {
                    loadInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // The AdMob interstitial is loaded for every ads type, so endCallWithAd can fall
                // back to it when a Facebook ad isn't ready.
                loadAdMobInterstitial();
                runOnUiThread(this::loadBannerAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Three gates must hold: no connection started yet, local media built (localVideoTrack set),
     * and the signaling channel reported ready. startLocalMedia reaches this path on the initiator
     * and handleRemoteOffer reaches it on the answerer. Setting isStarted afterwards makes later
     * onReadyToConnect calls do nothing, so only one PeerConnection is created.
     */
    private void startConnection() {
        if (!signalingClient.isStarted && localVideoTrack != null && signalingClient.isChannelReady) {
            createPeerConnection();
            cameraSwitchButton.setVisibility(View.VISIBLE);
            startCameraSwitchCountdown();
            signalingClient.isStarted = true;
            // If initiator, create offer immediately.
            if (signalingClient.isInitiator) {
                createOffer();
            }
        }

    }

    /**
     * Connected layout is a corner preview of 100 by 150 dp aligned to the end edge. The margins
     * are raw pixels, not dp. Otherwise a fresh MATCH_PARENT params object replaces the old one,
     * which also resets gravity and margins. For example, at density 2.0 the preview becomes 200
     * by 300 pixels.
     */
    private void updateLocalViewLayout(boolean isConnected) {
        if (localRenderer != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localRenderer.getLayoutParams();
            if (isConnected) {
                params.height = dpToPx(150);
                params.width = dpToPx(100);
                params.setMargins(10, 10, 10, 10);
                params.gravity = Gravity.END;
            } else {
                params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            localRenderer.setLayoutParams(params);
        }
    }

    /**
     * Passed to audioManager.start as the device-change callback. Its body is empty, so route
     * changes cause no action here.
     */
    private void onAudioDeviceChanged(
            AudioManagerWrapper.AudioDevice newAudioDevice, Set<AudioManagerWrapper.AudioDevice> availableAudioDevices) {
    }

    /**
     * The report button's listener is attached separately in bindViews; every other control is
     * handled by this activity's onClick switch.
     */
    private void setClickListeners() {
        remoteRenderer.setOnClickListener(this);
        localRenderer.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
    }

    /**
     * Partial teardown used by endCallWithAd before an interstitial is shown. It stops timers, the
     * connection, signaling, renderers, capture and audio routing, so media stops while the ad is
     * on screen. It leaves surfaceTextureHelper, the factory and eglBase alive and does not
     * finish. disposeCall runs later and its null checks skip whatever was already released here.
     */
    private void releaseResources() {
        try {
            stopCallTimer();
            stopWaitingCountdown();
            if (peerConnection != null) {
                peerConnection.close();
                // Nulling the field makes later null checks skip it, in disposeCall, in
                // createAnswer's success callback and in onIceCandidateReceived.
                peerConnection = null;
            }
            signalingClient.disconnect();
            if (localRenderer != null) {
                localRenderer.release();
                localRenderer = null;
            }
            if (remoteRenderer != null) {
                remoteRenderer.release();
                remoteRenderer = null;
            }
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }
            PeerConnectionFactory.stopInternalTracingCapture();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Flips the flag and applies one visibility value to both the top and bottom bars, so the two
     * bars always show or hide together.
     */
    private void toggleControlsVisibility() {
        controlsVisible = !controlsVisible;
        final FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        int visibility = controlsVisible ? View.VISIBLE : View.GONE;
        topContainer.setVisibility(visibility);
        bottomContainer.setVisibility(visibility);
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fm.commit();
    }

    /**
     * Layout params may only be changed on the UI thread, and this is called from signaling
     * callbacks as well as UI code.
     */
    private void postLocalViewLayout(boolean isConnected) {
        runOnUiThread(() -> updateLocalViewLayout(isConnected));
    }

    /**
     * Bundles the local audio and video tracks into one stream labelled "102" and attaches it with
     * the stream-based addStream API; the peer receives it in onAddStream. It needs audioTrack and
     * localVideoTrack already built, which startConnection checks for the video track.
     */
    private void addLocalStreams() {
        MediaStream mediaStream = peerConnectionFactory.createLocalMediaStream("102");
        mediaStream.addTrack(audioTrack);
        mediaStream.addTrack(localVideoTrack);
        peerConnection.addStream(mediaStream);
    }

    /**
     * Searches in two passes. The first returns the first front-facing device whose capturer can
     * be created; the second tries the remaining devices. For a list of back and front cameras,
     * the first pass picks the front one, and if that creation returns null the second pass
     * returns the back one. It returns null when no device yields a capturer.
     */
    private VideoCapturer createVideoCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d(Constant.TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(Constant.TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // startLocalMedia treats null as "no camera" and skips building the video source and
        // capture.
        return null;
    }

    private void createPeerConnection() {
        // Uses whatever the static iceServers list holds at this moment, so it must be filled (by
        // fetchCallUser or the fallback) before the connection starts.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        // MAXBUNDLE sends all media over one transport, and REQUIRE demands RTCP multiplexing on
        // that same transport.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        // Candidate gathering continues after the first round, so candidates that appear after
        // network changes are still passed to onIceCandidate and sent to the peer.
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;

        // WebRTC calls these observer methods on its own signaling thread, which is why each one
        // that touches the UI posts to the UI thread.
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, new PeerConnectionObserverAdapter("localPeerCreation") {
            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
                onRemoteStreamAdded(mediaStream);
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                sendIceCandidate(iceCandidate);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);
                // Compares the state's name, so only DISCONNECTED ends the call here; every other
                // state only reaches the adapter's base method.
                if (iceConnectionState != null && iceConnectionState.toString().equals("DISCONNECTED")) {
                    runOnUiThread(() -> endCallWithAd());
                }
            }
        });

        // The local stream is attached right after the connection is created, so it is already
        // part of the first offer or answer.
        addLocalStreams();
    }

    /**
     * Must follow setRemoteDescription with the peer's offer. Runs with empty constraints. The
     * null check in the callback drops the answer if teardown cleared peerConnection while it was
     * being created.
     */
    private void createAnswer() {
        peerConnection.createAnswer(new SdpObserverAdapter("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                if (peerConnection != null) {
                    Log.e("testing", "doAnswer : onCreateSuccess " + sessionDescription);
                    peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocal"), sessionDescription);
                    signalingClient.sendSessionDescription(sessionDescription);
                }
            }
        }, new MediaConstraints());
    }

    /**
     * Builds fresh constraints on each call that ask to receive both audio and video, and keeps
     * them in offerConstraints.
     */
    private void createOffer() {
        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        peerConnection.createOffer(new SdpObserverAdapter("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

                super.onCreateSuccess(sessionDescription);
                // The offer becomes the local description and is sent through signaling. The
                // peer's reply returns through onAnswerReceived.
                peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocalDesc"), sessionDescription);
                signalingClient.sendSessionDescription(sessionDescription);
            }
        }, offerConstraints);
    }

    /**
     * Decides how to leave the call. With no network it skips straight to disposeCall. Otherwise
     * it releases media and tries the interstitial chosen by adsType, returning early so that the
     * ad's close or dismiss callback runs disposeCall and finish. For example, with adsType
     * "facebook", no Facebook ad loaded but an AdMob ad loaded, the AdMob ad is shown.
     */
    private void endCallWithAd() {
        if (Constant.isNetworkAvailable(this)) {
            releaseResources();
            // The "admob" branch has no fallback; if its ad isn't loaded, control drops to
            // disposeCall below.
            if (SplashActivity.adsType.equals("admob")) {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            disposeCall();
                            finish();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    return;
                }

            } else if (SplashActivity.adsType.equals("facebook")) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    // A non-cancelable progress dialog is shown for 1500 ms before the Facebook
                    // interstitial appears. Its dismissal callback in loadInterstitialAd then ends
                    // the call.
                    final ProgressDialog progressDialog = new ProgressDialog(LiveVideoCallActivity.this);
                    progressDialog.setMessage("Loading Ads..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            facebookInterstitial.show();
                        }
                    }, 1500);

                    return;
                }
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            disposeCall();
                            finish();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    return;
                }
            }
        }
        // Reached when offline, when no interstitial is loaded, or when adsType matches neither
        // value.
        disposeCall();
        finish();
    }

    /**
     * Converts the screen width to dp for the adaptive banner. For example, 1080 pixels at density
     * 2.625 gives 411 dp, and the anchored adaptive size is computed for that width in the current
     * orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates, so a fractional dp width is rounded down.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void onRemoteStreamAdded(MediaStream mediaStream) {
        // Expects the remote stream to carry at least one video track; only the first is rendered,
        // and the sink is attached on the UI thread.
        VideoTrack remoteVideoTrack = mediaStream.videoTracks.get(0);
        runOnUiThread(() -> attachRemoteTrack(remoteVideoTrack));
    }

    /**
     * Full teardown, ending with finish. The peer connection closes before the factory that
     * created it is disposed. The texture helper and the factory go before eglBase, whose GL
     * context they and the renderers use. It can be reached from the waiting countdown, ad
     * callbacks, endCallWithAd and onDestroy; fields nulled by an earlier run are skipped.
     */
    private void disposeCall() {
        try {
            stopCallTimer();
            stopWaitingCountdown();
            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }
            signalingClient.disconnect();
            if (localRenderer != null) {
                localRenderer.release();
                localRenderer = null;
            }
            if (remoteRenderer != null) {
                remoteRenderer.release();
                remoteRenderer = null;
            }
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (peerConnectionFactory != null) {
                // Connections created by a factory must be closed before the factory is disposed,
                // which is why peerConnection is closed above.
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            if (eglBase != null) {
                // Released last because the renderers, the capture helper and the codec factories
                // were all built on this EGL context.
                eglBase.release();
                eglBase = null;
            }
            PeerConnectionFactory.stopInternalTracingCapture();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callDisposed = true;
            if (!endedByUser) {
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            }
            finish();
        }

    }

    private void initRenderers() {
        // One EGL context is shared by both renderers, the capture texture helper and the codec
        // factories. startLocalMedia calls this first because it reads eglBase right after.
        eglBase = EglBase.create();
        localRenderer.init(eglBase.getEglBaseContext(), null);
        // The local preview keeps the whole frame with letterboxing, while the remote view fills
        // the screen and crops the edges.
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // Places the local surface above the remote surface so the small preview stays visible
        // over the full-screen remote video.
        localRenderer.setZOrderMediaOverlay(true);
        localRenderer.setEnableHardwareScaler(true /* enabled */);
        localRenderer.setEnableHardwareScaler(false);
    }

    /**
     * Binding Views
     */
    private void bindViews() {
        remoteRenderer = findViewById(R.id.remote_gl_surface_view);
        localRenderer = findViewById(R.id.local_gl_surface_view);
        progressCenter = findViewById(R.id.relProgressCenter);
        progressBar = findViewById(R.id.videoCallProgress);
        // A SpinKit Circle replaces the progress bar's default indeterminate animation.
        Circle drawable = new Circle();
        progressBar.setIndeterminateDrawable(drawable);
        opponentNameView = findViewById(R.id.txtNameOfOpponent);
        opponentNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        callDurationView = findViewById(R.id.txtCallDuration);
        firstLetterView = findViewById(R.id.txtNameFirstLetter);
        bottomContainer = findViewById(R.id.relBottomContainer);
        topContainer = findViewById(R.id.relTopContainer);
        disconnectButton = findViewById(R.id.imgDisconnectCall);
        micButton = findViewById(R.id.imgMic);
        cameraSwitchButton = findViewById(R.id.imgCameraSwitch);
        reportButton = findViewById(R.id.img_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
            }
        });
        likeButton = findViewById(R.id.imgLike);
        emojiRecycler = findViewById(R.id.recylerViewSelectEmoji);
        // A horizontal layout with reverseLayout true, so emoji items are laid out starting from
        // the end edge.
        emojiRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        emojiAdapter = new EmojiAdapter(this, Constant.emojis);
        emojiRecycler.setAdapter(emojiAdapter);
        waitingLayout = findViewById(R.id.relWaitingMessage);
        waitingCounterView = findViewById(R.id.txtWaitingTimeCounter);
    }

    /**
     * Attaches the remote video track to the remote renderer view.
     */

    private void attachRemoteTrack(VideoTrack remoteVideoTrack) {
        // Exceptions from addSink are printed and ignored, so a failed attach does not stop the UI
        // thread.
        try {
            remoteVideoTrack.addSink(remoteRenderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread via onOfferReceived. For an answerer that hasn't started,
     * onReadyToConnect posts startConnection, and runOnUiThread runs it at once on the UI thread,
     * so peerConnection exists by the null check below. If startConnection's gates fail, for
     * example because local media isn't built yet, peerConnection stays null and this offer is
     * dropped.
     */
    private void handleRemoteOffer(JSONObject data) {
        if (!signalingClient.isInitiator && !signalingClient.isStarted) {
            // In case the first offer arrives after 1st ice candidate or arrives later without
            // any ice candidate.
            onReadyToConnect();
        }
        try {
            if (peerConnection != null) {
                // A missing "sdp" key throws JSONException, which the catch below prints and
                // ignores.
                peerConnection.setRemoteDescription(
                        new SdpObserverAdapter(
                                "localSetRemote"),
                        new SessionDescription(SessionDescription.Type.OFFER, data.getString("sdp")));
                // The answer is requested right after the offer is applied, and its callback sends
                // it through signaling.
                createAnswer();
                // The answering side shrinks its local preview to the corner once it has the
                // offer.
                postLocalViewLayout(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded ahead of time so that isLoaded() can already be true when endCallWithAd runs. The
     * unit id comes from SplashActivity.
     */
    void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(SplashActivity.adInterstitialId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Loads the Facebook interstitial with a listener whose dismiss callback ends the call. The
     * other callbacks are empty.
     */
    void loadInterstitialAd() {
        facebookInterstitial = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                disposeCall();
                // Runs after disposeCall, which has already called finish; a second finish has no
                // further effect on an activity that is finishing.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        }).build());
    }

    /**
     * Called from the WebRTC observer for each locally gathered candidate and forwards it to the
     * peer through signaling.
     */
    public void sendIceCandidate(IceCandidate iceCandidate) {
        signalingClient.sendIceCandidate(iceCandidate);
    }

    /**
     * Checks the network again so the banner is only requested while a connection is available.
     */
    void loadBannerAd() {
        if (Constant.isNetworkAvailable(this)) {
            setupBannerAd();
        }
    }

    /**
     * Plays count separate one-emoji popups in a single UI-thread pass. For example, an
     * emoji_count of 3 starts three animations, and a count of 0 or less shows none.
     */
    public void showEmojiRepeatedly(final String name, final int count) {
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < count; i++) {
                    showEmojiAnimation(name);
                }
            }
        });
    }

    /**
     * Non-cancelable, so the user must pick one of the four buttons. Each button does the same
     * three things: it sets the report toast text, closes the dialog and ends the call through
     * endCallWithAd.
     */
    public void showReportDialog() {
        final Dialog dialog = new Dialog(this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        dialog.setCancelable(false);
        dialog.show();
        Button btn1 = dialog.findViewById(R.id.btn_1);
        Button btn2 = dialog.findViewById(R.id.btn_2);
        Button btn3 = dialog.findViewById(R.id.btn_3);
        Button btn4 = dialog.findViewById(R.id.btn_4);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toastMessage = "Report User Successfully";
                dialog.dismiss();
                endCallWithAd();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toastMessage = "Report User Successfully";
                dialog.dismiss();
                endCallWithAd();
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toastMessage = "Report User Successfully";
                dialog.dismiss();
                endCallWithAd();
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toastMessage = "Report User Successfully";
                dialog.dismiss();
                endCallWithAd();
            }
        });
    }

    void initAds() {
    }

    /**
     * The waiting overlay and its countdown start together; hideWaitingMessage stops both when the
     * call begins.
     */
    void showWaitingMessage() {
        waitingLayout.setVisibility(View.VISIBLE);
        startWaitingCountdown();
    }

    /**
     * Order matters. Renderers come first so eglBase exists; then fallback ICE servers; signaling
     * connects; the factory is initialized and built with codecs sharing the EGL context; then
     * capture, sources and tracks are created and the preview is attached. Signaling may report
     * readiness before this finishes; startConnection waits for localVideoTrack in that case. Only
     * the initiator connects from here, and the answerer waits for the offer.
     */
    public void startLocalMedia() {
        // Create video renderers
        initRenderers();
        // Used when the server returned no entries, since fetchCallUser clears the list before
        // refilling it. An empty response therefore leaves exactly these two fallback servers.
        if (iceServers == null || iceServers.size() == 0) {
            iceServers = new ArrayList<>();
            PeerConnection.IceServer p1 = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
            iceServers.add(p1);
            PeerConnection.IceServer p2 = PeerConnection.IceServer.builder("turn:numb.viagenie.ca").setUsername("YOUR_TURN_USERNAME").setPassword("YOUR_TURN_PASSWORD").createIceServer();
            iceServers.add(p2);
        }
        signalingClient.connect(this);
        // initialize must run before the factory builder. It also enables the internal tracer,
        // which the teardown methods stop with stopInternalTracingCapture.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                .setFieldTrials("WebRTC-IntelVP8/Enabled/")
                .setEnableInternalTracer(true)
                .createInitializationOptions());
        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // The two boolean flags turn on the Intel VP8 encoder and the H.264 High profile in the
        // hardware encoder factory, alongside the field trial set above.
        final DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true);
        final DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());
        final AudioDeviceModule adm = createAudioDeviceModule();
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(defaultVideoDecoderFactory)
                .createPeerConnectionFactory();


        // Passing false selects byte-buffer capture rather than texture capture from the Camera1
        // API.
        videoCapturer = createVideoCapturer(new Camera1Enumerator(false));

        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();

        // Without a camera, videoSource stays null and no capture thread is created.
        if (videoCapturer != null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());
        }
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        audioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        if (videoCapturer != null) {
            // The camera picks its closest supported format to 1024x720 at 30 frames per second.
            videoCapturer.startCapture(1024, 720, 30);
        }
        localVideoTrack.addSink(localRenderer);
        // The front-camera preview is mirrored. The remote side's mirroring is later set from the
        // peer's flag in onCameraFlagReceived.
        localRenderer.setMirror(true);
        remoteRenderer.setMirror(true);
        localStarted = true;
        // Only the initiator triggers the connection here. The answerer's connection starts when
        // the offer arrives in handleRemoteOffer.
        if (signalingClient.isInitiator) {
            onReadyToConnect();
        }
    }

    /**
     * CountDownTimer needs a Looper thread, hence the runOnUiThread. It runs 6000 ms with 1000 ms
     * ticks, and disconnectEnabled becomes true when it finishes.
     */
    public void startDisconnectCountdown() {
        runOnUiThread(new Runnable() {
            public void run() {
                new CountDownTimer(6000, 1000) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down. A tick at 5999 ms gives 5, so a tap two
                        // seconds in shows about "You have to wait 3 sec".
                        disconnectWaitSeconds = (int) (millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        disconnectEnabled = true;
                    }
                }.start();
            }
        });
    }

    /**
     * Started when the answer arrives and uses the same field and flag as the disconnect
     * countdown, over 5 seconds. It never sets disconnectEnabled back to false, so a button that
     * is already unlocked stays unlocked; both timers may write disconnectWaitSeconds while they
     * overlap.
     */
    public void startAnswerCountdown() {
        runOnUiThread(new Runnable() {
            public void run() {
                new CountDownTimer(5000, 1000) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        disconnectWaitSeconds = (int) (millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        disconnectEnabled = true;
                    }
                }.start();
            }
        });
    }

    /**
     * Camera switching stays locked for 10 seconds after startConnection creates the connection.
     */
    public void startCameraSwitchCountdown() {
        runOnUiThread(new Runnable() {
            public void run() {
                new CountDownTimer(10000, 1000) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        cameraSwitchWaitSeconds = (int) (millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        cameraSwitchEnabled = true;
                    }
                }.start();
            }
        });
    }

    /**
     * Hides the waiting overlay, which also stops the waiting countdown, and starts audio routing
     * through AudioManagerWrapper. It then restarts the duration counter from zero. Both
     * onAnswerReceived and onUserMediaReady call it, so any earlier timer and task are cancelled
     * first to keep a single counter running.
     */
    public void startCallTimer() {
        runOnUiThread(this::hideWaitingMessage);
        runOnUiThread(this::onCallStarted);
        audioManager = AudioManagerWrapper.create(getApplicationContext());
        Log.d(Constant.TAG, "Starting the audio manager...");
        audioManager.start(this::onAudioDeviceChanged);
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
        callSeconds = 0;
        callTimer = new Timer();
        createCallTimerTask();
        // Zero delay with a 1000 ms period means the first tick runs at once and shows 00:00:01.
        callTimer.schedule(callTimerTask, 0, 1000);
    }

    /**
     * Replaces any running countdown with a new one starting at Constant.randomBetween(10, 15).
     * The task runs on the Timer thread and does its work through waitingHandler.
     */
    public void startWaitingCountdown() {
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }
        if (waitingTimerTask != null) {
            waitingTimerTask.cancel();
            waitingTimerTask = null;
        }
        waitingSeconds = Constant.randomBetween(10, 15);
        waitingTimer = new Timer();
        createWaitingTimerTask();
        waitingTimer.schedule(waitingTimerTask, 0, 1000);
    }


    /**
     * Works when nothing is running: the null checks make repeat calls do nothing, which lets both
     * teardown methods call it.
     */
    public void stopCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
    }

    public void stopWaitingCountdown() {
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }
        if (waitingTimerTask != null) {
            waitingTimerTask.cancel();
            waitingTimerTask = null;
        }
    }

    /**
     * Removes the container's old views first, so repeated calls do not stack banners. It falls
     * back to the standard BANNER size when no adaptive size is returned.
     */
    void setupBannerAd() {
        LinearLayout container = findViewById(R.id.linearAdsBanner);
        container.removeAllViews();

        if (Constant.isNetworkAvailable(this)) {
            // initializing admob banner ad
            bannerAdView = new AdView(this);
            AdSize bannerSize = getAdSize();
            if (bannerSize == null) {
                bannerSize = AdSize.BANNER;
            }
            bannerAdView.setAdSize(bannerSize);
            bannerAdView.setAdUnitId(SplashActivity.adBannerId);
            AdRequest adRequest = new AdRequest.Builder().build();
            container.addView(bannerAdView);
            bannerAdView.loadAd(adRequest);
        }
    }

    /**
     * Every signaling error ends the call through the same path as the disconnect button.
     */
    @Override
    public void onSignalingError(String errorMsg) {
        runOnUiThread(() -> endCallWithAd());
    }

    /**
     * Turns off the hardware echo canceller and noise suppressor, so WebRTC's software processing
     * is used instead. The record and playback error callbacks are empty, so audio device errors
     * produce no action here.
     */
    AudioDeviceModule createAudioDeviceModule() {
        final JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {

            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String errorMessage) {

            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {

            }
        };
        final JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {

            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String errorMessage) {

            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {

            }
        };
        return JavaAudioDeviceModule.builder(this)
                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }

    /**
     * Expects "emoji_name" and "emoji_count". A missing key throws JSONException, which is caught,
     * and nothing is shown.
     */
    @Override
    public void onEmojiReceived(JSONObject data) {
        try {
            if (data != null) {
                String emoji_name = data.getString("emoji_name");
                int emoji_count = data.getInt("emoji_count");
                showEmojiRepeatedly(emoji_name, emoji_count);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the peer with "got user media" and starts the duration counter on this side.
     */
    @Override
    public void onUserMediaReady() {
        signalingClient.sendMessage("got user media");
        startCallTimer();
    }

    /**
     * Multiplies by the screen density and rounds. For example, 150 dp at density 2.75 is 412.5,
     * which rounds to 413 pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    @Override
    public void onRoomJoined(JSONObject data) {
    }

    /**
     * Hides the picker, shows the chosen emoji on the like button from the app's assets, and sends
     * its name and repeat count to the room. It then plays the same count locally, so both sides
     * see the same number of popups.
     */
    public void onEmojiSelected(int position) {
        emojiRecycler.setVisibility(View.GONE);
        selectedEmojiIndex = position;
        if (Constant.emojis != null && Constant.emojis.size() > 0) {
            Picasso.get().load("file:///android_asset/emojis/" + Constant.emojis.get(selectedEmojiIndex)).into(likeButton);
            signalingClient.sendEmoji(Constant.emojis.get(selectedEmojiIndex), Constant.getEmojiCount(this), signalingClient.roomId);
        }

        showEmojiRepeatedly(Constant.emojis.get(selectedEmojiIndex), Constant.getEmojiCount(this));
    }

    /**
     * Each popup carries one image at 0.2 scale, rising from the bottom to the top inside the
     * animation_holder view. The listener callbacks are empty.
     */
    public void showEmojiAnimation(String image) {
        EmojiPopup emojiPopup = new EmojiPopup();
        emojiPopup.setCount(1);
        emojiPopup.setScalingFactor(0.2f);
        emojiPopup.setOriginationDirection(PopupPosition.BOTTOM);
        emojiPopup.setDestinationDirection(PopupPosition.TOP);

        emojiPopup.setImage(image);
        emojiPopup.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        emojiPopup.play(this, findViewById(R.id.animation_holder));
    }

    /**
     * Initiator side. The answer's type is lowercased before fromCanonicalForm, so "ANSWER"
     * becomes "answer". After it is applied the preview shrinks, the duration counter starts and
     * the answer countdown runs. Each of those steps does its own move to the UI thread.
     */
    @Override
    public void onAnswerReceived(JSONObject data) {
        try {
            peerConnection.setRemoteDescription(
                    new SdpObserverAdapter("localSetRemote"),
                    new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase()), data.getString("sdp")));
            postLocalViewLayout(true);
            startCallTimer();
            startAnswerCountdown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives sec 5, 62 total
     * minutes, min 2 and h 1, formatted as "01:02:05". Hours are not wrapped at 24.
     */
    public String formatDuration(long seconds) {
        // The cast to int applies before the modulo, so the remainder is computed on an int.
        int sec = (int) seconds % 60;
        long minutes = (seconds - sec) / 60;
        long min = minutes % 60;
        long h = (minutes - min) / 60;
        return String.format("%02d", h) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
    }

    /**
     * Retrofit runs this callback on the Android main thread, so startLocalMedia and the
     * permission request below run on the UI thread. The response supplies the room id and the ICE
     * servers before any local media is built.
     */
    void fetchCallUser() {
        Call<VideoCallUserModel> call = ApiClient.getClient().create(ApiService.class).getVideoCallUser(Constant.getAppId(), Constant.getDeviceId(this));
        call.enqueue(new Callback<VideoCallUserModel>() {
            @Override
            public void onResponse(Call<VideoCallUserModel> call, Response<VideoCallUserModel> response) {
                VideoCallUserModel callUserModel = response.body();
                if (callUserModel != null) {
                    signalingClient.roomId = callUserModel.getRoom_id();
                    ArrayList<StunServerModel> stunServerModels = callUserModel.getStun_server();
                    // The list is cleared even when the response has no servers, which leaves it
                    // empty so startLocalMedia's fallback applies.
                    iceServers.clear();
                    if (stunServerModels != null && stunServerModels.size() > 0) {
                        for (int i = 0; i < stunServerModels.size(); i++) {
                            StunServerModel model = stunServerModels.get(i);
                            // Each entry gives a URL, username and password for one ICE server.
                            PeerConnection.IceServer p1 = PeerConnection.IceServer.builder(model.getUrl()).setUsername(model.getUnm()).setPassword(model.getPsw()).createIceServer();
                            iceServers.add(p1);
                        }
                    }
                    // Check for mandatory permissions.
                    if (ContextCompat.checkSelfPermission(LiveVideoCallActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(LiveVideoCallActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        startLocalMedia();
                    } else {
                        // Request code 1 is matched in onRequestPermissionsResult, which starts
                        // local media only when both permissions are granted.
                        ActivityCompat.requestPermissions(LiveVideoCallActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
                    }
                } else {
                    // A null body, as Retrofit returns for a non-success response, is handled like
                    // a network failure, with a null throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<VideoCallUserModel> call, Throwable t) {
                // The network error text replaces the default toast message before the call ends.
                toastMessage = getResources().getString(R.string.network_error_message);
                runOnUiThread(() -> endCallWithAd());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back skips the disconnect countdown and leaves endedByUser false, so the end toast is
        // still shown.
        endCallWithAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.local_gl_surface_view:
            case R.id.remote_gl_surface_view:
                toggleControlsVisibility();
                break;
            case R.id.imgDisconnectCall:
                // Disconnecting is allowed only once the countdown has finished. Setting
                // endedByUser suppresses the toast and makes onDestroy skip its teardown.
                if (disconnectEnabled) {
                    endedByUser = true;
                    endCallWithAd();
                } else {
                    Toast.makeText(getApplicationContext(), "You have to wait " + disconnectWaitSeconds + " sec", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgLike:
                // The like button only toggles the emoji picker; choosing an emoji happens in
                // onEmojiSelected.
                if (emojiRecycler.getVisibility() == View.VISIBLE) {
                    emojiRecycler.setVisibility(View.GONE);
                } else {
                    emojiRecycler.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgMic:
                // Before local media exists audioTrack is null and the tap does nothing. Disabling
                // the track sends silence but keeps the track in the call.
                if (audioTrack != null) {
                    if (micEnabled) {
                        micEnabled = false;
                        micButton.setImageResource(R.drawable.voice_call_off);
                        audioTrack.setEnabled(false);
                    } else {
                        micEnabled = true;
                        micButton.setImageResource(R.drawable.voice_call);
                        audioTrack.setEnabled(true);
                    }
                }

                break;
            case R.id.imgCameraSwitch:
                // Mirroring follows the camera in use: mirrored for front, not for back. The peer
                // is told so that its remote view, through onCameraFlagReceived, mirrors the same
                // way. The cast holds because Camera1Enumerator builds camera capturers.
                if (cameraSwitchEnabled) {
                    frontCamera = !frontCamera;
                    localRenderer.setMirror(frontCamera);
                    signalingClient.sendCameraFlag(frontCamera);
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null /* handler */);
                } else {
                    Toast.makeText(getApplicationContext(), "You have to wait " + cameraSwitchWaitSeconds + " sec", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is paused and resumed with the activity's lifecycle, and destroyed in
        // onDestroy.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions must be granted. A denial or another request code finishes the
        // activity, and onDestroy then runs disposeCall because callDisposed is still false.
        if (requestCode == 1 && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startLocalMedia();
        } else {
            finish();
        }
    }

    @Override
    public void onMediaPermissionGranted() {
        // Only sends the acknowledgement; unlike onUserMediaReady, it does not start the duration
        // counter.
        signalingClient.sendMessage("got user media");
    }

    @Override
    public void onDestroy() {
        // Clears the default uncaught-exception handler for the whole process, not just this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Tears down only when no earlier path has done so; endedByUser is set only by the
        // disconnect button, which already routes through endCallWithAd.
        if (!endedByUser && !callDisposed) {
            disposeCall();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    void onCallStarted() {

    }

    void hideWaitingMessage() {
        waitingLayout.setVisibility(View.GONE);
        // Stopping the countdown here keeps it from reaching zero and calling disposeCall once the
        // call is running.
        stopWaitingCountdown();
    }

    @Override
    public void onOfferReceived(final JSONObject data) {
        // Moves to the UI thread so that handleRemoteOffer's runOnUiThread runs startConnection at
        // once rather than later.
        runOnUiThread(() -> handleRemoteOffer(data));
    }

    public void createCallTimerTask() {
        // The Timer thread only posts; callSeconds and the view are changed on the UI thread
        // through mainHandler.
        callTimerTask = new TimerTask() {
            public void run() {

                mainHandler.post(new Runnable() {

                    public void run() {

                        ++callSeconds;
                        callDurationView.setText(formatDuration(callSeconds));

                    }

                });

            }

        };
    }

    @Override
    public void onIceCandidateReceived(final JSONObject data) {
        try {
            // Candidate messages also carry the peer's "nikename" and "device_id". They are
            // applied on the UI thread: the name label, the first-letter badge in upper case, and
            // Constant.opponentDeviceId.
            if (data != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A missing "nikename" throws before device_id is read, so that
                            // message sets neither the name nor the device id.
                            String nikename = data.getString("nikename");
                            Constant.opponentDeviceId = data.getString("device_id");
                            if (nikename != null && !nikename.equals("")) {
                                char c = nikename.charAt(0);
                                firstLetterView.setText(String.valueOf(c).toUpperCase());
                            }
                            opponentNameView.setText(nikename);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            }
            // Candidates that arrive before peerConnection exists are not stored and never reach
            // the connection. Keys map as id to sdpMid, label to sdpMLineIndex and candidate to
            // the candidate string.
            if (peerConnection != null) {
                IceCandidate candidate = new IceCandidate(data.getString("id"), data.getInt("label"), data.getString("candidate"));
                peerConnection.addIceCandidate(candidate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void createWaitingTimerTask() {
        // Counts down once per second. Starting from 12, the first immediate run shows "11", the
        // twelfth shows "00", and the next run calls disposeCall, which stops this timer and
        // finishes the activity.
        waitingTimerTask = new TimerTask() {
            public void run() {
                waitingHandler.post(new Runnable() {
                    public void run() {
                        if (waitingSeconds != 0) {
                            --waitingSeconds;
                        } else {
                            disposeCall();
                        }
                        // Still runs on the tick that disposes the call, so the counter stays at
                        // "00".
                        waitingCounterView.setText(String.format("%02d", waitingSeconds));

                    }

                });

            }

        };
    }

    @Override
    public void onUserMediaEmpty() {
    }

    @Override
    public void onCameraFlagReceived(JSONObject data) {
        try {
            if (data != null) {
                // The peer's camera flag sets the remote view's mirroring: true mirrors the remote
                // video, and false shows it unmirrored.
                boolean flag = data.getBoolean("cameraFlag");
                remoteRenderer.setMirror(flag/* mirror */);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReadyToConnect() {
        // Called by SignalingClient and by this class; startConnection's gates decide whether a
        // connection is actually created.
        runOnUiThread(() -> startConnection());
    }
}
