/*
 * Covers the profile form, the home screen and its menu, settings, and the ad containers, all
 * driven through AppDriver. Profile and home share the name, gender and emoji count stored by
 * Constant, so tests set or read those values to link one screen to the next. When a screen is
 * opened by intent, the test takes that intent with nextIntent and builds the activity from it, so
 * extras and flags reach it as the app set them. Helpers read the gender icon's resource id and
 * pick items from the overflow popup.
 */
package com.dorsavio.videotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.livetalk.videocall.livetalkfreevideochat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The profile, the home screen, settings, and ads that never fill.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileHomeTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void profileSavesNameAndGenderThenHomeShowsThem() {
        Activity profile = app.launch(GetInfoActivity.class);
        // An empty name is refused with a toast and nothing is saved.
        app.click(profile, R.id.btnSave);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.edtDisplayName)).setText(" Robin ");
        app.click(profile, R.id.rbBoth, R.id.btnSave);
        assertEquals("Robin", Constant.getDisplayName(profile));
        // The rbBoth choice is stored as gender 3, which home shows with the male-female icon.
        assertEquals(3, Constant.getGender(profile));

        Activity home = app.next(VideoCallMainActivity.class);
        assertEquals("Robin", ((TextView) home.findViewById(R.id.txtDisplayName)).getText().toString());
        assertEquals(R.drawable.ic_male_female_icon, iconOf(home));
    }

    @Test
    public void editingShowsTheSavedProfileAndRefreshesHome() {
        // Gender 2 gives the female icon on home and checks rbFemale in the edit form.
        Constant.setDisplayName(app.application, "Kim");
        Constant.setGender(app.application, 2);
        Activity home = app.launch(VideoCallMainActivity.class);
        assertEquals(R.drawable.ic_female, iconOf(home));
        app.click(home, R.id.linGender);
        Intent edit = app.nextIntent(GetInfoActivity.class);
        // Built from the captured intent so the activity sees the edit extras.
        Activity profile = Robolectric.buildActivity(GetInfoActivity.class, edit).setup().get();
        assertEquals("Kim", ((EditText) profile.findViewById(R.id.edtDisplayName)).getText().toString());
        assertEquals(R.id.rbFemale, ((RadioGroup) profile.findViewById(R.id.rgGender)).getCheckedRadioButtonId());
        app.click(profile, R.id.rbMale, R.id.btnSave);
        Intent back = app.nextIntent(VideoCallMainActivity.class);
        // Saving from edit returns home with CLEAR_TOP, so the existing home is brought back
        // instead of a new one stacking on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(R.drawable.ic_male, iconOf(Robolectric.buildActivity(VideoCallMainActivity.class, back).setup().get()));
    }

    @Test
    public void homeAsksConsentOnceThenPermissionsThenStartsTheCall() {
        VideoCallMainActivity home = app.launch(VideoCallMainActivity.class);
        // Launching home at once starts an ACTION_VIEW activity, fills Constant.emojis with these
        // five names in this order, and marks the install referrer as checked.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app.application).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList("laugh.png", "like.png", "love.png", "star.png", "wow.png"), Constant.emojis);
        assertTrue(Constant.isInstallReferrerChecked(home));

        app.click(home, R.id.txtTapToCall);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.alertdialog_content),
                ((TextView) consent.findViewById(android.R.id.message)).getText().toString());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle();
        // Consent still reads as not given after the positive button, yet the flow goes on to the
        // permission request with code 111.
        assertFalse(Constant.isConsentGiven(home));
        assertEquals(111, shadowOf(home).getLastRequestedPermission().requestCode);
        app.grantRequestedPermissions(home);
        app.next(LiveVideoCallActivity.class);

        app.click(home, R.id.txtTapToCall);
        // The second tap opens no new dialog, since the latest one is still the first consent, and
        // goes straight to the call.
        assertEquals(consent, ShadowDialog.getLatestDialog());
        app.next(LiveVideoCallActivity.class);
    }

    @Test
    public void homeMenuAndButtonsOpenTheirScreens() {
        Activity home = app.launch(VideoCallMainActivity.class);
        // Starts from an empty list, so each read below sees only the activity the menu item just
        // started.
        shadowOf(app.application).clearNextStartedActivities();
        chooseMenuItem(home, R.id.nav_settings);
        app.next(SettingsActivity.class);
        chooseMenuItem(home, R.id.nav_profile_setting);
        assertTrue(app.nextIntent(GetInfoActivity.class).getBooleanExtra("isEdit", false));
        chooseMenuItem(home, R.id.nav_rate);
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(app.application).getNextStartedActivity().getData().toString());
        chooseMenuItem(home, R.id.nav_privacy);
        assertEquals(home.getString(R.string.privacy_policy_url),
                shadowOf(app.application).getNextStartedActivity().getData().toString());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // A resolvable ACTION_SEND target is registered so sharing starts an activity instead of
        // falling back to a toast.
        shadowOf(app.application.getPackageManager()).addResolveInfoForIntent(share, new ResolveInfo());
        chooseMenuItem(home, R.id.nav_share);
        assertTrue(shadowOf(app.application).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=" + home.getPackageName()));
        app.click(home, R.id.img_setting);
        app.next(SettingsActivity.class);
        // Back from home goes to the start screen and finishes home.
        home.onBackPressed();
        app.next(StartActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsKeepTheEmojiCount() {
        Activity settings = app.launch(SettingsActivity.class);
        assertEquals("Emojis per send: 5", ((TextView) settings.findViewById(R.id.txtEmojiCount)).getText().toString());
        ((SeekBar) settings.findViewById(R.id.seekEmojiCount)).setProgress(2);
        assertEquals(3, Constant.getEmojiCount(settings));
        settings = app.launch(SettingsActivity.class);
        assertEquals(2, ((SeekBar) settings.findViewById(R.id.seekEmojiCount)).getProgress());
        assertEquals("Emojis per send: 3", ((TextView) settings.findViewById(R.id.txtEmojiCount)).getText().toString());
    }

    @Test
    public void adsOfEitherNetworkNeverFillSoContainersStayEmptyAndFlowsGoOn() {
        // Both ad networks are tried; neither fills, so banner and native containers stay empty
        // and the flow to the age picker still runs.
        for (String network : new String[]{"admob", "facebook"}) {
            SplashActivity.adsType = network;
            Activity start = app.launch(StartActivity.class);
            start.onBackPressed();
            // The exit dialog opened by Back carries its own banner container.
            assertEquals(0, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearAdsBanner)).getChildCount());
            assertEquals(0, ((ViewGroup) start.findViewById(R.id.linearAdsNative)).getChildCount());
            app.click(start, R.id.txtTapToCall);
            app.next(SelectAgeActivity.class);
        }
    }

    private static int iconOf(Activity home) {
        // Reads the drawable resource the icon was created from, so icons can be compared as ids.
        return shadowOf(((ImageView) home.findViewById(R.id.imgGenderType)).getDrawable()).getCreatedFromResId();
    }

    private void chooseMenuItem(Activity home, int itemId) {
        app.click(home, R.id.imgMoreOption);
        // The overflow menu shows as a popup whose content is a ListView of MenuItem entries.
        ListView items = (ListView) shadowOf(app.application).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks every entry whose id matches; an id missing from the menu clicks nothing.
                items.performItemClick(null, i, 0);
            }
        }
        // Runs the looper so the activity started by the item is recorded.
        app.idle();
    }
}
