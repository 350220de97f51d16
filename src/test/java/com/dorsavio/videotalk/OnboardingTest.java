/*
 * Checks the onboarding screens one at a time, each launched directly through AppDriver rather
 * than reached by walking the flow. Outcomes are read from Robolectric shadows: the latest toast
 * or dialog, the next started intent, the requested permissions and the WebView's last loaded URL.
 * SplashActivity keeps its ad settings in static fields, so a test that checks them sets them
 * first. Two helpers find the age shown as selected in the picker and assert the message of the
 * latest dialog.
 */
package com.dorsavio.videotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.livetalk.videocall.livetalkfreevideochat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the launcher through terms, privacy, the start screen and the age picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void launchTakesAdSettingsFromRemoteConfigThenOpensTerms() {
        // Both statics are set to a marker so the asserts show the launch wrote them, not an
        // earlier test.
        SplashActivity.adInterstitialId = SplashActivity.adsType = "unset";
        // Splash fetches its settings and then opens terms; next() waits for that start.
        app.launch(SplashActivity.class);
        app.next(TermofuseMainActivity.class);
        assertEquals("ca-app-pub-3940256099942544/1033173712", SplashActivity.adInterstitialId);
        assertEquals("ca-app-pub-3940256099942544/6300978111", SplashActivity.adBannerId);
        assertEquals("facebook", SplashActivity.adsType);
    }

    @Test
    public void splashLeftBeforeTheFetchEndsMovesOnWhenTheUserComesBack() {
        // Stopped before it ever resumed, then restarted: the splash must still reach terms once
        // it is back in the foreground.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        splash.stop().restart().start().resume();
        app.next(TermofuseMainActivity.class);
    }

    @Test
    public void termsNeedAllThreeBoxesTicked() {
        Activity terms = app.launch(TermofuseMainActivity.class);
        WebView page = terms.findViewById(R.id.webview);
        assertEquals("file:///android_asset/ppandtu.html", shadowOf(page).getLastLoadedUrl());
        // With only two boxes ticked, the privacy button shows a toast and starts nothing.
        app.click(terms, R.id.chk_1, R.id.chk_2, R.id.btn_privacy);
        assertEquals("Check above options to continue.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.application).getNextStartedActivity());
        app.click(terms, R.id.chk_3, R.id.btn_privacy);
        app.next(PrivacyActivity.class);
        // Moving on finishes terms, so Back from privacy does not return to it.
        assertTrue(terms.isFinishing());
    }

    @Test
    public void termsLeaveOnlyOnSecondBackWithinTwoSeconds() {
        Activity terms = app.launch(TermofuseMainActivity.class);
        // The first Back only arms the exit; after 2.1 idle seconds that has lapsed, so the next
        // Back arms it again and only the third, right after, finishes.
        terms.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        app.idleFor(2100);
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        terms.onBackPressed();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void privacyAcceptedAndPermissionsGrantedOpensStart() {
        Activity privacy = app.launch(PrivacyActivity.class);
        Button next = privacy.findViewById(R.id.btnNext);
        // Next stays disabled until the accept box is ticked.
        assertFalse(next.isEnabled());
        app.click(privacy, R.id.chkAccept);
        assertTrue(next.isEnabled());
        app.click(privacy, R.id.btnNext);
        // The request code PrivacyActivity uses; the denied-result test below passes the same code
        // back by hand.
        assertEquals(186, shadowOf(privacy).getLastRequestedPermission().requestCode);
        app.grantRequestedPermissions(privacy);
        app.next(StartActivity.class);
        assertEquals(0, ((android.view.ViewGroup) privacy.findViewById(R.id.linearAdsNative)).getChildCount());
    }

    @Test
    public void deniedPermissionsExplainOrPointToSettings() {
        Activity privacy = app.launch(PrivacyActivity.class);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // With a rationale to show, a denied camera result brings up the explanation dialog and
        // starts no activity.
        shadowOf(app.application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        privacy.onRequestPermissionsResult(186, permissions, denied);
        assertDialogMessage(privacy.getString(R.string.permission_message));
        assertNull(shadowOf(app.application).getNextStartedActivity());

        // Without a rationale, the same result counts as never ask again, and the dialog's
        // positive button opens the app's system settings page.
        shadowOf(app.application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        privacy.onRequestPermissionsResult(186, permissions, denied);
        AlertDialog settings = assertDialogMessage(privacy.getString(R.string.permission_neverask));
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent is started only once the looper runs the click.
        app.idle();
        Intent intent = shadowOf(app.application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + privacy.getPackageName(), intent.getData().toString());
    }

    @Test
    public void withoutNetworkNextOnlyShowsToast() {
        shadowOf(app.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A null active network makes the app treat itself as offline.
        shadowOf((ConnectivityManager) app.application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity privacy = app.launch(PrivacyActivity.class);
        // Even with permissions already granted, Next without a network only shows a toast and
        // keeps the screen open.
        app.click(privacy, R.id.chkAccept, R.id.btnNext);
        assertEquals(privacy.getString(R.string.network_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isFinishing());
    }

    @Test
    public void startScreenCallsSharesAndAsksBeforeLeaving() {
        Activity start = app.launch(StartActivity.class);
        // Nothing resolves the share intent here, so the screen falls back to a toast.
        app.click(start, R.id.img_share);
        assertEquals("There is no app availalbe for this task. Please install apps first to perform this action!",
                ShadowToast.getTextOfLatestToast());
        app.click(start, R.id.img_rateus);
        assertEquals("market://details?id=" + start.getPackageName(),
                shadowOf(app.application).getNextStartedActivity().getData().toString());

        // Back asks through a dialog: the negative button keeps the screen and the positive one
        // finishes it.
        start.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to exit from app?", ((TextView) exit.findViewById(R.id.txtMessageDialog)).getText());
        exit.findViewById(R.id.btnNegative).performClick();
        assertFalse(start.isFinishing());
        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(start.isFinishing());

        // A fresh screen is needed because the first one has finished.
        start = app.launch(StartActivity.class);
        app.click(start, R.id.txtTapToCall);
        app.next(SelectAgeActivity.class);
    }

    @Test
    public void agePickerSnapsToTheNearestAgeAndGoesOn() {
        SelectAgeActivity age = app.launch(SelectAgeActivity.class);
        // Gives the picker time to lay out and select its starting age of 18.
        app.idleFor(400);
        RecyclerView list = age.findViewById(R.id.recycler);
        assertEquals("18", selectedAge(list));
        // A scroll of 2.6 item widths snaps to the nearest item, 3, so the offset becomes 3 ×
        // itemWidth and the age moves from 18 to 21.
        list.smoothScrollBy((int) (age.itemWidth * 2.6f), 0);
        app.idleFor(3000);
        // A tolerance of one pixel allows for rounding in the scroll.
        assertEquals(3 * age.itemWidth, age.scrollOffset, 1);
        assertEquals("21", selectedAge(list));
        app.click(age, R.id.txt_next);
        app.next(GetInfoActivity.class);
    }

    private static String selectedAge(RecyclerView list) {
        // Only laid-out children are scanned; the selected age is the visible one drawn in black,
        // and null means none is shown that way.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView ageText = list.getChildAt(i).findViewById(R.id.tv_year);
            if (ageText.getVisibility() == View.VISIBLE && ageText.getCurrentTextColor() == Color.BLACK) {
                return ageText.getText().toString();
            }
        }
        return null;
    }

    private static AlertDialog assertDialogMessage(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's own message view.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
