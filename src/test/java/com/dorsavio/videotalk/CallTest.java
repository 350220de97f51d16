/*
 * Drives two LiveVideoCallActivity screens against a StubServer that is started fresh for each
 * test, so each screen joins a room and meets the other over signaling. setUp grants camera and
 * microphone permissions, registers a front and a back camera with ShadowCamera, and narrows
 * Constant.emojis, all before any screen launches. Each screen must then be opened with call(),
 * which blocks until its signaling client has taken a room role. Results are read from views, the
 * latest toast, and fields the activity exposes: callSeconds, audioTrack and signalingClient.
 */
package com.dorsavio.videotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.livetalk.videocall.livetalkfreevideochat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Live calls between two call screens through the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Shared helper that launches activities, clicks views and runs the main looper; every step in
     * these tests goes through it.
     */
    private final AppDriver app = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, closed in tearDown, so no room carries over from one test to
        // the next.
        server = new StubServer();
        shadowOf(app.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Both facings are registered so the camera switch has a second camera to move to.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // A two-entry list, so the emoji index 1 chosen below stays in range.
        Constant.emojis = new ArrayList<>(Arrays.asList("like.png", "love.png"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private LiveVideoCallActivity call(String name) throws InterruptedException {
        // The name is stored globally, so each screen takes whatever name is set when it joins,
        // and a later call() changes it only for the next screen.
        Constant.setDisplayName(app.application, name);
        LiveVideoCallActivity call = app.launch(LiveVideoCallActivity.class);
        // Retrofit answers off the main thread here, so wait until the name has been read on joining the room.
        app.waitFor(() -> call.signalingClient.isInitiator || call.signalingClient.isChannelReady);
        return call;
    }

    @Test
    public void twoCallScreensMeetSendEmojisSwitchCameraAndHangUp() throws Exception {
        LiveVideoCallActivity alex = call("Alex");
        LiveVideoCallActivity sam = call("Sam");
        // Both timers above 1 shows the peers have met and the call is running on each side.
        app.waitFor(() -> alex.callSeconds > 1 && sam.callSeconds > 1);
        assertEquals("Sam", text(alex, R.id.txtNameOfOpponent));
        assertEquals("S", text(alex, R.id.txtNameFirstLetter));
        assertEquals("Alex", text(sam, R.id.txtNameOfOpponent));
        // Any duration under ten seconds formats as 00:00:0x, so this holds just after connection.
        assertTrue(text(sam, R.id.txtCallDuration).startsWith("00:00:0"));
        assertEquals(View.GONE, alex.findViewById(R.id.relWaitingMessage).getVisibility());

        // Tapped this early in the call, hang-up is refused with a wait toast and the screen stays
        // open.
        app.click(alex, R.id.imgDisconnectCall, R.id.imgCameraSwitch);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have to wait"));
        assertFalse(alex.isFinishing());
        app.click(alex, R.id.imgMic);
        assertFalse(alex.audioTrack.enabled());

        // With an emoji count of 3, one send should put three flying views on Sam's animation
        // holder.
        Constant.setEmojiCount(alex, 3);
        ViewGroup holder = sam.findViewById(R.id.animation_holder);
        List<View> flying = new ArrayList<>();
        // Added children are collected here because each animated emoji is removed again when it
        // is done; the wait below needs both conditions, three arrived and none left.
        holder.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flying.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        app.click(alex, R.id.imgLike);
        app.clickEmoji(alex, 1);
        app.waitFor(() -> flying.size() == 3 && holder.getChildCount() == 0);

        // Ten seconds of idle time move the clock well past the start of the call before the
        // camera switch and hang-up.
        app.idleFor(10000);
        // Sam shows Alex's front-camera video mirrored with scaleX -1; once the camera flag from
        // the switch arrives, the mirror drops back to 1.
        assertEquals(-1, sam.findViewById(R.id.remote_gl_surface_view).getScaleX(), 0);
        app.click(alex, R.id.imgCameraSwitch);
        app.waitFor(() -> sam.findViewById(R.id.remote_gl_surface_view).getScaleX() == 1);

        app.click(alex, R.id.imgDisconnectCall);
        assertTrue(alex.isFinishing());
        app.waitFor(sam::isFinishing);
        // The partner's screen ends with this toast when the other side hangs up.
        assertEquals("User Disconnect Call", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnVideoTogglesControlsAndReportEndsTheCall() throws Exception {
        // Capture threads alive before the call, kept to compare against at the end.
        Set<Thread> captureThreadsBefore = captureThreads();
        LiveVideoCallActivity call = call("Alex");
        // A tap on the remote video hides the controls and a tap on the local video brings them
        // back.
        app.click(call, R.id.remote_gl_surface_view);
        assertEquals(View.GONE, call.findViewById(R.id.relBottomContainer).getVisibility());
        app.click(call, R.id.local_gl_surface_view);
        assertEquals(View.VISIBLE, call.findViewById(R.id.relTopContainer).getVisibility());

        app.click(call, R.id.img_report);
        // Choosing the btn_3 report option ends the call with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_3).performClick();
        assertTrue(call.isFinishing());
        assertEquals("Report User Successfully", ShadowToast.getTextOfLatestToast());
        // Every CaptureThread still alive must have existed before, so the one started by this
        // screen has stopped.
        app.waitFor(() -> captureThreadsBefore.containsAll(captureThreads()));
    }

    @Test
    public void waitingCountdownEndsTheCallWhenNobodyComes() throws Exception {
        LiveVideoCallActivity call = call("Alex");
        // With no second caller, the waiting counter starts between 9 and 15, and the call ends
        // when it runs out.
        int counter = Integer.parseInt(text(call, R.id.txtWaitingTimeCounter));
        assertTrue(counter >= 9 && counter <= 15);
        app.waitFor(call::isFinishing);
        assertEquals("User Disconnect Call", ShadowToast.getTextOfLatestToast());
    }

    private static Set<Thread> captureThreads() {
        // Matched by exact thread name, so only threads called CaptureThread count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("CaptureThread")).collect(Collectors.toSet());
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(LiveVideoCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
