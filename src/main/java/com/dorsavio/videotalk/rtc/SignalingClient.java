/*
 * Connects to the server with socket.io, over WebSocket only and without reconnection, and joins
 * roomId, which must be set before connect. It turns server events and relayed messages into
 * SignalingListener calls. The server's answer sets the roles: "created" marks this side as
 * initiator, and "join" or "joined" mark the channel ready. Outgoing messages are JSON objects
 * built from key/value pairs and emitted as "message"; for incoming ones, a plain string or the
 * object's type field picks the callback. disconnect() clears the socket first, so any later send
 * is silently dropped.
 */
package com.dorsavio.videotalk.rtc;

import android.content.Context;
import android.util.Log;

import com.dorsavio.videotalk.Constant;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

/**
 * Signaling over socket.io with the app's server: joins the room the API named and passes
 * messages between the two partners of a call. Listener calls arrive on the socket's thread.
 */
public class SignalingClient {
    /**
     * Sent with "create or join" once the socket connects, so it must be set before connect.
     */
    public String roomId;
    /**
     * Set by "join" or "joined" and never reset in this class.
     */
    public boolean isChannelReady = false;
    public boolean isInitiator = false;
    public boolean isStarted = false;
    private Socket socket;
    private SignalingListener listener;
    private String nickname;
    private String deviceId;

    public interface SignalingListener {
        void onRoomJoined(JSONObject data);

        void onMediaPermissionGranted();

        void onReadyToConnect();

        void onUserMediaReady();

        void onUserMediaEmpty();

        void onOfferReceived(JSONObject data);

        void onAnswerReceived(JSONObject data);

        void onIceCandidateReceived(JSONObject data);

        void onEmojiReceived(JSONObject data);

        void onCameraFlagReceived(JSONObject data);

        void onSignalingError(String errorMsg);
    }

    /**
     * The name and device id sent with the candidates are the ones saved when connecting.
     */
    public <T extends Context & SignalingListener> void connect(T listener) {
        this.listener = listener;
        // Read once here, so a later change of name does not reach candidates sent on this
        // connection.
        nickname = Constant.getDisplayName(listener);
        deviceId = Constant.getDeviceId(listener);
        IO.Options options = new IO.Options();
        // With reconnection off, a failed connect is reported once through EVENT_CONNECT_ERROR and
        // never retried.
        options.reconnection = false;
        // WebSocket only, skipping the HTTP long-polling that socket.io would otherwise start
        // with.
        options.transports = new String[]{WebSocket.NAME};
        try {
            socket = IO.socket(Constant.serverUrl, options);
        } catch (URISyntaxException e) {
            listener.onSignalingError(e.getMessage());
            return;
        }
        // The join request goes out from the connect event, so it is sent only once the socket is
        // up.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("create or join", roomId));
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> listener.onSignalingError("Could not connect to the server"));
        // This side created the room, so it becomes the initiator; both roles then receive
        // onMediaPermissionGranted.
        socket.on("created", args -> {
            isInitiator = true;
            listener.onMediaPermissionGranted();
        });
        socket.on("full", args -> listener.onSignalingError("Room " + roomId + " is full"));
        // One handler serves both events, and either way the channel is marked ready.
        Emitter.Listener channelReady = args -> {
            isChannelReady = true;
            listener.onMediaPermissionGranted();
        };
        socket.on("join", channelReady);
        socket.on("joined", channelReady);
        // Only the first argument is used.
        socket.on("message", args -> onMessage(args[0]));
        socket.connect();
    }

    private void onMessage(Object message) {
        Log.d(Constant.TAG, "signaling message: " + message);
        if ("got user media".equals(message)) {
            // The same string leads to onReadyToConnect on the initiator and to onUserMediaReady
            // on the other side.
            if (isInitiator) {
                listener.onReadyToConnect();
            } else {
                listener.onUserMediaReady();
            }
        } else if ("bye".equals(message)) {
            // A bye from the other side is reported through onSignalingError with the text "bye",
            // so listeners end the call as they do for any error.
            listener.onSignalingError("bye");
        } else if (message instanceof JSONObject) {
            JSONObject data = (JSONObject) message;
            // optString gives an empty string when type is missing; missing or unknown types fall
            // through the switch and are ignored.
            switch (data.optString("type")) {
                case "offer":
                    listener.onOfferReceived(data);
                    break;
                case "answer":
                    listener.onAnswerReceived(data);
                    break;
                case "candidate":
                    listener.onIceCandidateReceived(data);
                    break;
                case "emoji":
                    listener.onEmojiReceived(data);
                    break;
                case "cameraFlag":
                    listener.onCameraFlagReceived(data);
                    break;
            }
        }
    }

    public void sendMessage(Object message) {
        // socket is null before connect and after disconnect, so the message is dropped without an
        // error.
        if (socket != null) {
            socket.emit("message", message);
        }
    }

    public void sendSessionDescription(SessionDescription sessionDescription) {
        // canonicalForm gives the lowercase "offer" or "answer", which are the type values the
        // receiving onMessage switch matches.
        sendJson("type", sessionDescription.type.canonicalForm(), "sdp", sessionDescription.description);
    }

    public void sendIceCandidate(IceCandidate iceCandidate) {
        // Adds the nickname and device id captured in connect; both are null if connect was never
        // called.
        sendJson("type", "candidate", "label", iceCandidate.sdpMLineIndex, "id", iceCandidate.sdpMid,
                "candidate", iceCandidate.sdp, "nikename", nickname, "device_id", deviceId);
    }

    public void sendEmoji(String emojiName, int emojiCount, String roomId) {
        // The room comes from the argument, not from the roomId field.
        sendJson("type", "emoji", "emoji_name", emojiName, "emoji_count", emojiCount, "room", roomId);
    }

    public void sendCameraFlag(boolean cameraFlag) {
        sendJson("type", "cameraFlag", "cameraFlag", cameraFlag);
    }

    /**
     * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String throws ClassCastException. Example: sendCameraFlag(true) builds
     * {"type":"cameraFlag","cameraFlag":true}.
     */
    private void sendJson(Object... keysAndValues) {
        try {
            JSONObject message = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                message.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the partner the call is over and leaves; calling it again does nothing.
     */
    public void disconnect() {
        if (socket != null) {
            Socket closing = socket;
            // Clearing the field first makes later sends and repeated disconnect() calls do
            // nothing.
            socket = null;
            // off() removes every handler, so the closing socket no longer reaches the listener.
            closing.off();
            // The server drops what arrives with a close, so the close waits for its answer.
            closing.emit("message", new Object[]{"bye"}, answer -> closing.disconnect());
        }
    }
}
