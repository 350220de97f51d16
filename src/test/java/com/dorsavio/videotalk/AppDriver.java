/*
 * Test helper that plays the system's part around Robolectric activities: it launches activities,
 * follows the intents the app starts, clicks views, grants requested permissions and advances the
 * main looper. Each instance gives the process a fresh ANDROID_ID, so two drivers look like two
 * devices to the server. Each action is followed by idling the looper, so posted work and started
 * activities are visible before the next assertion.
 */
package com.dorsavio.videotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.livetalk.videocall.livetalkfreevideochat.R;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as the system would: starts the activities the app asks for, answers permission
 * requests and lets the main looper run.
 */
class AppDriver {
    final Application application = RuntimeEnvironment.getApplication();

    AppDriver() {
        // Must be set before app code reads the id, since SignalingClient reads it only once, in
        // connect.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        // Installs Picasso's provider so that Picasso.get(), used by the emoji code, has a context
        // in tests.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    <T extends Activity> T launch(Class<T> activityClass) {
        // setup() runs create, start, post-create, resume and visible, so the activity is fully
        // resumed on return.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /**
     * Starts the next activity the app asked for, after skipping other intents (browser pages),
     * and checks that it is the expected screen.
     */
    <T extends Activity> T next(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass, nextIntent(activityClass)).setup().get();
    }

    Intent nextIntent(Class<? extends Activity> activityClass) {
        // Idles first, so activities started from posted work are already recorded.
        idle();
        Intent intent;
        do {
            intent = shadowOf(application).getNextStartedActivity();
            assertTrue("no activity started, expected " + activityClass.getSimpleName(), intent != null);
        } while (intent.getComponent() == null);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    void clickEmoji(Activity activity, int position) {
        RecyclerView emojis = activity.findViewById(R.id.recylerViewSelectEmoji);
        // A RecyclerView with no size lays out no children, so the manual measure and a 1000x200
        // layout create the holders; findViewHolderForAdapterPosition returns null for any
        // position that is not laid out.
        emojis.measure(0, 0);
        emojis.layout(0, 0, 1000, 200);
        emojis.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * The user allows what the activity asked for; the answer reaches it as on a device.
     */
    void grantRequestedPermissions(Activity activity) {
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Granting in the shadow makes later permission checks pass. Calling
        // onRequestPermissionsResult directly delivers the answer the way the system would.
        shadowOf(application).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        idle();
    }

    void idle() {
        // Runs every task that is due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long millis) {
        // Moves the looper's clock forward, so delayed posts within that span come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main looper run, in real time too, while the server and sockets answer.
     */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows 20 seconds of wall time in all. Each round sleeps 50 ms of real time so network
        // threads can progress, then advances the looper by 50 ms, keeping both clocks moving
        // together.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idleFor(50);
        }
    }
}
