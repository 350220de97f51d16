/*
 * Connects real SignalingClient instances to a StubServer, each with its own Recorder and all in
 * room-7, and checks which listener callbacks fire and in what order. The first client to join
 * becomes initiator, the second only joins, and a third is refused because the room is full.
 * Messages sent by one client are then matched against the callbacks and JSON data the other
 * receives. Callbacks arrive from network threads, so Recorder keeps them in copy-on-write lists
 * and await polls until enough have come in.
 */
package com.dorsavio.videotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.dorsavio.videotalk.rtc.SignalingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signaling branches: room roles, what each received message calls, and errors.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalingClientTest {
    private final AppDriver app = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void roomRolesAndMessagesReachTheRightCallbacks() throws Exception {
        Recorder first = connect("Alex");
        first.await("onMediaPermissionGranted");
        Recorder second = connect("Sam");
        second.await("onMediaPermissionGranted");
        // The first client gets a second onMediaPermissionGranted once Sam joins, and after that
        // both see the channel as ready.
        first.await("onMediaPermissionGranted", "onMediaPermissionGranted");
        assertTrue(first.client.isInitiator && first.client.isChannelReady && second.client.isChannelReady);
        assertTrue(!second.client.isInitiator);
        // A third client is turned away with an error that names the room.
        connect("Kim").await("onSignalingError:Room room-7 is full");

        // Each send below triggers exactly one callback on the other side, and the order of
        // second's list follows the order of these sends.
        second.client.sendMessage("got user media");
        first.client.sendMessage("got user media");
        first.client.sendSessionDescription(new SessionDescription(SessionDescription.Type.OFFER, "v=0"));
        first.client.sendIceCandidate(new IceCandidate("0", 1, "candidate:1"));
        first.client.sendEmoji("like.png", 4, "room-7");
        first.client.sendCameraFlag(false);
        second.client.sendSessionDescription(new SessionDescription(SessionDescription.Type.ANSWER, "v=0"));
        second.await("onMediaPermissionGranted", "onUserMediaReady", "onOfferReceived", "onIceCandidateReceived",
                "onEmojiReceived", "onCameraFlagReceived");
        first.await("onMediaPermissionGranted", "onMediaPermissionGranted", "onReadyToConnect", "onAnswerReceived");
        // data holds only callbacks that carry JSON, so index 1 is the ICE candidate after the
        // offer at 0; it carries the sender's name under nikename.
        JSONObject candidate = second.data.get(1);
        assertEquals("Alex", candidate.getString("nikename"));
        assertEquals(1, candidate.getInt("label"));
        // Index 2 is the emoji message, carrying the count 4 passed to sendEmoji.
        assertEquals(4, second.data.get(2).getInt("emoji_count"));

        // The repeated disconnect adds nothing, so the peer gets exactly one onSignalingError:bye.
        first.client.disconnect();
        first.client.disconnect();
        second.await("onMediaPermissionGranted", "onUserMediaReady", "onOfferReceived", "onIceCandidateReceived",
                "onEmojiReceived", "onCameraFlagReceived", "onSignalingError:bye");
    }

    @Test
    public void unreachableServerIsASignalingError() throws Exception {
        // Closing the server first makes the connect attempt fail.
        server.close();
        connect("Alex").await("onSignalingError:Could not connect to the server");
    }

    private Recorder connect(String name) {
        // The name comes from stored settings, so it is set before connect.
        Constant.setDisplayName(app.application, name);
        Recorder recorder = new Recorder();
        // All clients share one room id, so the roles and the full-room case can be tested.
        recorder.client.roomId = "room-7";
        recorder.client.connect(recorder);
        return recorder;
    }

    /**
     * Keeps the listener calls in order, with the data of those that carry any.
     */
    private class Recorder extends ContextWrapper implements SignalingClient.SignalingListener {
        final SignalingClient client = new SignalingClient();
        final List<String> calls = new CopyOnWriteArrayList<>();
        final List<JSONObject> data = new CopyOnWriteArrayList<>();

        Recorder() {
            // connect() receives the Recorder, which serves as both the listener and a Context
            // wrapping the application.
            super(app.application);
        }

        void await(String... expected) throws InterruptedException {
            // Waits only until at least as many calls have arrived as expected, then compares the
            // whole list, so an extra or misordered call fails.
            app.waitFor(() -> calls.size() >= expected.length);
            assertEquals(List.of(expected), calls);
        }

        private void record(String call, JSONObject received) {
            calls.add(call);
            if (received != null) {
                data.add(received);
            }
        }

        @Override public void onRoomJoined(JSONObject d) { record("onRoomJoined", d); }
        @Override public void onMediaPermissionGranted() { record("onMediaPermissionGranted", null); }
        @Override public void onReadyToConnect() { record("onReadyToConnect", null); }
        @Override public void onUserMediaReady() { record("onUserMediaReady", null); }
        @Override public void onUserMediaEmpty() { record("onUserMediaEmpty", null); }
        @Override public void onOfferReceived(JSONObject d) { record("onOfferReceived", d); }
        @Override public void onAnswerReceived(JSONObject d) { record("onAnswerReceived", d); }
        @Override public void onIceCandidateReceived(JSONObject d) { record("onIceCandidateReceived", d); }
        @Override public void onEmojiReceived(JSONObject d) { record("onEmojiReceived", d); }
        @Override public void onCameraFlagReceived(JSONObject d) { record("onCameraFlagReceived", d); }
        /**
         * The error text is folded into the call name so that awaits can match it exactly.
         */
        @Override public void onSignalingError(String error) { record("onSignalingError:" + error, null); }
    }
}
