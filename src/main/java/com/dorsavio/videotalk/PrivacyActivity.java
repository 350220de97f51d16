/*
 * Presents a terms screen where a checkbox enables the Next button, and Next first secures camera
 * and microphone permission before moving on to StartActivity. checkCameraAndMicPermissions either
 * passes straight to continueToNext or asks the system under request code 186. The answer arrives
 * in onRequestPermissionsResult, which continues, re-asks after a rationale dialog, or points to
 * the app settings page. Both interstitials begin loading in onCreate so they may be ready by the
 * time Next is tapped. showAdsThenNavigate prefers the Facebook ad, falls back to the Google one,
 * and navigates directly when neither is loaded; after an ad, navigation happens in the ad's
 * dismiss or close callback.
 */
package com.dorsavio.videotalk;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.livetalk.videocall.livetalkfreevideochat.R;
import com.dorsavio.videotalk.ads.NativeAdHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacyActivity extends AppCompatActivity {

    LinearLayout nextButtonLayout;
    LinearLayout adsLayout;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Fills adsLayout with a native ad from onCreate and is resumed on every onResume, so it has
     * to be created before the first onResume.
     */
    private NativeAdHelper nativeAdHelper;

    /**
     * Returns true only when both permissions are already granted. Otherwise it requests just the
     * missing ones under code 186 and returns false, leaving the caller to wait for
     * onRequestPermissionsResult; for example, with camera granted and microphone denied, only
     * RECORD_AUDIO is requested.
     */
    private boolean checkCameraAndMicPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(PrivacyActivity.this, Manifest.permission.CAMERA);
        int recordPermission = ContextCompat.checkSelfPermission(PrivacyActivity.this, Manifest.permission.RECORD_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (recordPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(PrivacyActivity.this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 186);
            return false;
        }
        return true;
    }

    /**
     * Reached when a permission is still denied and the system reports that no rationale should be
     * shown for either one. The dialog cannot be cancelled, so its only way out is OK, which opens
     * this app's details page in system settings.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission));
        builder.setMessage(getString(R.string.permission_neverask));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package-scheme URI selects this app's own entry on the settings page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.show();
    }

    private InterstitialAd interstitialAd;
    /**
     * Google Mobile Ads fallback, shown only when the Facebook interstitial is not loaded.
     */
    com.google.android.gms.ads.InterstitialAd gmsInterstitialAd;

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Once this ad shows, the next screen opens only when it is dismissed.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // This dismissal callback is the only path from the Facebook ad to the next
                // screen; onError does nothing, so a failed load just leaves isAdLoaded false and
                // showAdsThenNavigate uses the fallback.
                startActivity(new Intent(PrivacyActivity.this, StartActivity.class));
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    /**
     * Starts both interstitial loads. An exception is printed and swallowed; if it comes from the
     * Facebook load, the Google load is skipped and gmsInterstitialAd stays null, which the null
     * checks in showAdsThenNavigate turn into direct navigation.
     */
    private void loadAds() {
        try {
            loadInterstitialAd();
            loadGmsInterstitial();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGmsInterstitial() {
        gmsInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // Reads whatever id SplashActivity holds at the moment of loading, either the remote value
        // or its placeholder.
        gmsInterstitialAd.setAdUnitId(SplashActivity.adInterstitialId);
        gmsInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Picks how to leave this screen: offline it only shows a toast and stays, so the user can tap
     * Next again; online it tries the Facebook ad, then the Google ad, then navigates at once.
     */
    private void showAdsThenNavigate() {

        if (Constant.isNetworkAvailable(this)) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                final ProgressDialog progressDialog = new ProgressDialog(PrivacyActivity.this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The non-cancelable dialog shows for 1500 ms before the ad appears; the next
                // screen is opened later by onInterstitialDismissed, not here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        interstitialAd.show();
                    }
                }, 1500);

            } else {
                if (gmsInterstitialAd != null && gmsInterstitialAd.isLoaded()) {
                    gmsInterstitialAd.show();
                    // The close callback, not show(), opens StartActivity, so this activity stays
                    // until the ad is closed.
                    gmsInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(PrivacyActivity.this, StartActivity.class));
                            finish();
                        }
                    });

                } else {
                    // Neither ad is ready, so navigation happens immediately without an ad.
                    startActivity(new Intent(PrivacyActivity.this, StartActivity.class));
                    finish();
                }

            }
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Looks up this app's own package info first; if that lookup throws, the error is printed and
     * no navigation happens. Called from the Next button and from onRequestPermissionsResult once
     * both permissions are granted.
     */
    void continueToNext() {
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
            showAdsThenNavigate();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; the flags hide
        // the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.term_splash_activity);

        nextButtonLayout = findViewById(R.id.linNextButton);
        adsLayout = findViewById(R.id.linearAdsNative);
        nativeAdHelper = new NativeAdHelper(this, adsLayout, null);
        nativeAdHelper.loadNativeAd();

        final CheckBox chkAccept = findViewById(R.id.chkAccept);
        final Button btnNext = findViewById(R.id.btnNext);
        TextView txtprivacy = findViewById(R.id.txtPrivacyLink);

        txtprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.openPrivacyPolicy(PrivacyActivity.this);
            }
        });

        // The checkbox alone drives Next: checking it enables the button with the primary color,
        // unchecking disables it with the disabled color.
        chkAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                btnNext.setEnabled(isChecked);
                btnNext.setBackgroundColor(getResources().getColor(isChecked ? R.color.colorPrimary : R.color.buttonDisabled));
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues at once only when both permissions were already granted; otherwise the
                // flow resumes in onRequestPermissionsResult after the user answers.
                if (checkCameraAndMicPermissions()) {
                    continueToNext();
                }
            }
        });
        loadingIndicator = findViewById(R.id.avi_loader);
        // Both interstitials start loading here, well before Next can be tapped, so
        // showAdsThenNavigate may find one ready.
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook interstitial if loadInterstitialAd created it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera and microphone request made by checkCameraAndMicPermissions is handled.
        if (requestCode == 186) {
            // Both permissions default to granted because a request lists only the missing ones;
            // for example, if only RECORD_AUDIO was asked for and granted, CAMERA keeps its
            // default and the flow continues.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            // An empty result, as when the request is interrupted, leaves everything unchanged and
            // nothing happens.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    continueToNext();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(PrivacyActivity.this,
                        Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(PrivacyActivity.this,
                        Manifest.permission.RECORD_AUDIO)) {

                    // The rationale dialog's OK calls checkCameraAndMicPermissions again, which
                    // re-requests the still missing permissions, and the answer comes back to this
                    // method.
                    new AlertDialog.Builder(PrivacyActivity.this).setTitle(getString(R.string.permission))
                            .setMessage(getString(R.string.permission_message))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    checkCameraAndMicPermissions();
                                }
                            }).create().show();
                } else {
                    // Denied with no rationale to show, so the user is sent towards the settings
                    // page instead of another system prompt.
                    showSettingsDialog();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the native ad helper each time the screen returns to the foreground.
        nativeAdHelper.resume();
    }
}
