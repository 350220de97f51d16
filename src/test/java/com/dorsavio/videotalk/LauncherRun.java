/*
 * Walks one user through every screen from splash to a finished call, saving a PNG of each screen
 * as it goes. Each step waits for the next activity through AppDriver.next, acts on its views,
 * then saves it. A running counter numbers the saves, so the file names sort in the order the
 * screens were visited. No server is started here, and a second LiveVideoCallActivity, launched
 * under another name, becomes the partner in the call.
 */
package com.dorsavio.videotalk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dorsavio.videotalk.rtc.SignalingClient;
import com.livetalk.videocall.livetalkfreevideochat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app as a user meets it, from the launcher activity to a call (scripts/start.sh runs it with
 * the stub server on port 3000): each screen is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherRun {
    private final File screens = new File("target/screens");
    private final AppDriver app = new AppDriver();
    /**
     * Incremented before each save, so the first file is 01-splash.png.
     */
    private int count;

    @Test
    public void walkThroughTheApp() throws Exception {
        // Created before the first save; files from an earlier run with the same names are
        // overwritten.
        screens.mkdirs();
        Activity splash = app.launch(SplashActivity.class);
        save(splash.getWindow().getDecorView(), "splash");
        // Lets the splash screen run its delayed work, which starts the terms screen.
        app.idle();

        Activity terms = app.next(TermofuseMainActivity.class);
        save(terms, "terms");
        app.click(terms, R.id.chk_1, R.id.chk_2, R.id.chk_3);
        save(terms, "terms-ticked");
        app.click(terms, R.id.btn_privacy);

        PrivacyActivity privacy = app.next(PrivacyActivity.class);
        app.click(privacy, R.id.chkAccept);
        save(privacy, "privacy-accepted");
        app.click(privacy, R.id.btnNext);
        // Grants the permissions PrivacyActivity asked for, which lets it move on to the start
        // screen.
        app.grantRequestedPermissions(privacy);

        Activity start = app.next(StartActivity.class);
        save(start, "start");
        app.click(start, R.id.txtTapToCall);

        Activity age = app.next(SelectAgeActivity.class);
        save(age, "age");
        app.click(age, R.id.txt_next);

        Activity profile = app.next(GetInfoActivity.class);
        ((EditText) profile.findViewById(R.id.edtDisplayName)).setText("Alex");
        app.click(profile, R.id.rbFemale);
        save(profile, "profile");
        app.click(profile, R.id.btnSave);

        Activity home = app.next(VideoCallMainActivity.class);
        save(home, "home");
        app.click(home, R.id.img_setting);
        // Settings is only saved; the next click still targets the home activity.
        save(app.next(SettingsActivity.class), "settings");
        app.click(home, R.id.txtTapToCall);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        save(consent.getWindow().getDecorView(), "home-consent");
        // Accepting the consent dialog starts the call screen.
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity call = app.next(LiveVideoCallActivity.class);
        SignalingClient signaling = ((LiveVideoCallActivity) call).signalingClient;
        app.waitFor(() -> signaling.isInitiator || signaling.isChannelReady);
        save(call, "call-waiting");
        // Changing the stored name through home makes the partner join as Sam.
        Constant.setDisplayName(home, "Sam");
        LiveVideoCallActivity partner = app.launch(LiveVideoCallActivity.class);
        app.waitFor(() -> ((LiveVideoCallActivity) call).callSeconds > 1 && partner.callSeconds > 1);
        save(call, "call-connected");
        app.click(call, R.id.imgLike);
        app.clickEmoji(call, 0);
        save(partner, "call-emoji-received");
        app.idleFor(7000);
        app.click(call, R.id.imgDisconnectCall);
        app.waitFor(partner::isFinishing);
        save(partner, "call-ended");
    }

    private void save(Activity activity, String name) throws IOException {
        save(activity.getWindow().getDecorView(), name);
    }

    private void save(View view, String name) throws IOException {
        // Half a second of idle time lets layout and animations settle before drawing.
        app.idleFor(500);
        // Draws the view into a bitmap of its own size; a view that has not been laid out has zero
        // width, and createBitmap throws on it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // %02d pads the counter to two digits: count 3 with name terms-ticked gives
        // 03-terms-ticked.png.
        try (FileOutputStream out = new FileOutputStream(new File(screens, String.format("%02d-%s.png", ++count, name)))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
