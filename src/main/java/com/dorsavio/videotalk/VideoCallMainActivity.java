/*
 * Runs the main call screen: it loads a native ad, shows the saved name and gender icon, copies
 * the emoji asset names into Constant.emojis and prepares a Facebook and an AdMob interstitial. A
 * call starts from the call text, through a consent dialog while the stored flag is set, or from
 * the center image. Either way it goes to connect, which asks for camera and microphone access.
 * Once access is granted, showAdThenStartCall shows a ready interstitial and opens
 * LiveVideoCallActivity when it closes. This screen is not finished on the way, so the call
 * returns here and onResume reloads both interstitials for the next attempt. Back always leads to
 * StartActivity.
 */
package com.dorsavio.videotalk;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.livetalk.videocall.livetalkfreevideochat.R;
import com.dorsavio.videotalk.ads.NativeAdHelper;

import java.io.IOException;
import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VideoCallMainActivity extends AppCompatActivity {
    private InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd admobInterstitial;

    LinearLayout genderLayout, nativeAdContainer;
    ImageView moreOptionButton, settingsButton, rateButton, shareButton, privacyButton;

    ImageView centerImage, genderIcon;
    TextView tapToCallText, waitingText, displayNameText;
    private NativeAdHelper nativeAdManager;
    public static int resumeCounter;

    /**
     * One listener serves the first load and every reload, and only dismissal acts, opening the
     * call screen without finishing this one. A failed load is ignored, so the next tap falls back
     * to AdMob or goes straight to the call.
     */
    private final InterstitialAdListener facebookInterstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            startActivity(new Intent(VideoCallMainActivity.this, LiveVideoCallActivity.class));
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
    };

    /**
     * Runs on every resume, including the first one right after onCreate, where it repeats the
     * loads just started. It reuses the ad objects made in loadAds, so those must exist by then.
     */
    private void reloadAds() {
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookInterstitialListener).build());
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(VideoCallMainActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookInterstitialListener).build());
    }

    /**
     * One try covers both steps, so a Facebook failure also skips creating the AdMob ad.
     */
    private void loadAds() {
        try {
            loadFacebookInterstitial();
            loadAdmobInterstitial();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // The unit id comes from SplashActivity's static field at the time this runs.
        admobInterstitial.setAdUnitId(SplashActivity.adInterstitialId);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    // Called again by EasyPermissions once camera and microphone are granted.
    @AfterPermissionGranted(111)
    private void connect() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            showAdThenStartCall();

        } else {
            // Code 111 ties this request to the annotation on connect. If the user denies, nothing
            // further happens here and the user stays on this screen.
            EasyPermissions.requestPermissions(this, "Need some permissions", 111, permissions);
        }
    }

    private void showAdThenStartCall() {
        // Same order as the launch screen: no network gives a toast, then a loaded Facebook ad
        // after a 2000 ms non-cancellable wait, then a loaded AdMob ad, else the call opens at
        // once.
        if (Constant.isNetworkAvailable(VideoCallMainActivity.this)) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                final ProgressDialog progressDialog = new ProgressDialog(VideoCallMainActivity.this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        facebookInterstitial.show();
                    }
                }, 2000);
            } else {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // There is no finish here, so the call screen returns to this one,
                            // whose onResume loads fresh ads.
                            startActivity(new Intent(VideoCallMainActivity.this, LiveVideoCallActivity.class));
                        }
                    });
                } else {
                    startActivity(new Intent(VideoCallMainActivity.this, LiveVideoCallActivity.class));
                }
            }
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getAssets().list gives the entry names inside the emojis asset folder without the folder
     * prefix, so opening one needs that prefix added back. Each call replaces Constant.emojis with
     * a new list, and an empty folder gives an empty list.
     */
    public ArrayList<String> loadEmojis() throws IOException {
        String[] emojiFilepaths = getAssets().list("emojis"); // for emojis
        Constant.emojis = new ArrayList<>();

        for (int i = 0; i < emojiFilepaths.length; i++) {
            Constant.emojis.add(emojiFilepaths[i]);
        }
        return Constant.emojis;
    }

    void bindViews() {
        moreOptionButton = findViewById(R.id.imgMoreOption);
        genderIcon = findViewById(R.id.imgGenderType);
        displayNameText = findViewById(R.id.txtDisplayName);
        genderLayout = findViewById(R.id.linGender);
        centerImage = findViewById(R.id.centerImage);
        tapToCallText = findViewById(R.id.txtTapToCall);
        waitingText = findViewById(R.id.txtWaitingMessage);
        shareButton = findViewById(R.id.img_share);
        privacyButton = findViewById(R.id.img_privacy);
        rateButton = findViewById(R.id.img_rateus);
        settingsButton = findViewById(R.id.img_setting);

        // Read from Constant each time the views are bound, so the screen shows whatever is stored
        // at that moment.
        boolean consentGiven = Constant.isConsentGiven(this);
        String name = Constant.getDisplayName(VideoCallMainActivity.this);
        int gender = Constant.getGender(VideoCallMainActivity.this);

        if (Constant.isNetworkAvailable(this) && consentGiven) {
            Constant.openPrivacyPolicy(this);
        }

        // Gender codes map to icons: 2 gives the female icon, 3 the combined icon, and any other
        // value, such as 1 or 0, the male icon.
        if (gender == 2) {
            genderIcon.setImageResource(R.drawable.ic_female);
        } else if (gender == 3) {
            genderIcon.setImageResource(R.drawable.ic_male_female_icon);
        } else {
            genderIcon.setImageResource(R.drawable.ic_male);
        }

        displayNameText.setText(name);
        // Runs last, after the views are bound; it returns at once when offline or when the check
        // is already marked done.
        checkInstallReferrer();
    }


    /**
     * The flag is set on OK and FEATURE_NOT_SUPPORTED, so those stop later attempts.
     * SERVICE_UNAVAILABLE leaves it clear, so the check runs again on a later launch when online.
     */
    void checkInstallReferrer() {
        boolean referrerChecked = Constant.isInstallReferrerChecked(this);
        if (Constant.isNetworkAvailable(VideoCallMainActivity.this) && !referrerChecked) {
            // A new client is built each time the guard above passes.
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // The connection is closed at once because only the response code is used; no
                    // referrer details are read.
                    referrerClient.endConnection();
                    // Codes not listed here fall through without setting the flag, so the check
                    // can run again later.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            Log.d("Install_Reffer", " Connection established");
                            Constant.setInstallReferrerChecked(VideoCallMainActivity.this, true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.d("Install_Reffer", " Connection couldn't be established.");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            Log.d("Install_Reffer", " API not available on the current Play Store app.");
                            Constant.setInstallReferrerChecked(VideoCallMainActivity.this, true);
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }

            });
        }
    }

    /**
     * The dialog has only a positive button and cannot be cancelled, so accepting is the only way
     * out. Accepting stores false in the consent flag, which makes later taps on the call text
     * skip this dialog, and then starts connect.
     */
    void showConsentDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.alertdialog_content));
        builder.setIcon(R.drawable.ic_report_uer);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.accept_process), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Constant.setConsentGiven(VideoCallMainActivity.this, false);
                connect();
            }
        });
        builder.show();
    }
    @Override
    public void onBackPressed() {
        // Back always opens StartActivity and finishes this screen, rather than returning to
        // whatever is below it in the stack.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView for the feature request to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity);
        nativeAdContainer = findViewById(R.id.linearAdsNative);
        // Kept in a field so onResume can resume it.
        nativeAdManager = new NativeAdHelper(this, nativeAdContainer, null);
        nativeAdManager.loadNativeAd();
        // bindViews needs the layout set above, since it looks up views and fills them.
        bindViews();

        // A failing asset listing is printed and ignored. Constant.emojis then keeps its earlier
        // value, since the list call throws before the field is reassigned.
        try {
            loadEmojis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AnimationUtils.loadAnimation(this, R.anim.rotate).setFillAfter(true);
        // The center image goes straight to connect, skipping the consent check used by the call
        // text.
        this.centerImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                connect();
            }
        });
        this.tapToCallText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The consent dialog appears while the flag is true; after accepting, the flag is
                // false and taps go straight to connect.
                boolean consentGiven = Constant.isConsentGiven(VideoCallMainActivity.this);
                if (consentGiven){
                    showConsentDialog();
                }else {
                    connect();
                }
            }
        });

        this.genderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                // Same target and isEdit=true extra as the profile menu entry below.
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });

        this.moreOptionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(VideoCallMainActivity.this, moreOptionButton);
                popup.getMenuInflater().inflate(R.menu.activity_main_drawer, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Every branch returns true, so any item click, including unknown ids,
                        // counts as handled.
                        switch (menuItem.getItemId()) {
                            case R.id.nav_privacy:
                                Constant.openPrivacyPolicy(VideoCallMainActivity.this);
                                return true;
                            case R.id.nav_profile_setting:
                                Intent intent = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                                intent.putExtra("isEdit", true);
                                startActivity(intent);
                                return true;
                            case R.id.nav_rate:
                                Constant.rateApp(VideoCallMainActivity.this);
                                return true;
                            case R.id.nav_settings:
                                Intent settingsintent = new Intent(VideoCallMainActivity.this, SettingsActivity.class);
                                startActivity(settingsintent);
                                return true;
                            case R.id.nav_share:
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, VideoCallMainActivity.this.getString(R.string.app_name) + " app install from this link https://play.google.com/store/apps/details?id=" + VideoCallMainActivity.this.getPackageName());
                                sendIntent.setType("text/plain");
                                // With no app to take the share, this menu entry does nothing,
                                // whereas StartActivity's share button shows a toast in that case.
                                boolean canHandleIntent = Constant.canHandleIntent(sendIntent, VideoCallMainActivity.this);
                                if (canHandleIntent) {
                                    VideoCallMainActivity.this.startActivity(sendIntent);
                                }
                                return true;
                            default:
                                return true;
                        }
                    }
                });
                popup.show();
            }
        });

        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Constant.openPrivacyPolicy(VideoCallMainActivity.this);
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Constant.rateApp(VideoCallMainActivity.this);
            }
        });

        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent mainIntent = new Intent(VideoCallMainActivity.this.getApplicationContext(), SettingsActivity.class);
                VideoCallMainActivity.this.startActivity(mainIntent);
            }
        });
        // Interstitial loading starts last, after the views and listeners are in place.
        loadAds();
    }

    @Override
    public void onDestroy() {
        // Only a non-null ad is destroyed, and the static field keeps its reference afterwards.
        UnifiedNativeAd nativeAd = Constant.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what lets it call connect again after a
        // grant; without this line the annotated method would not be re-run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeCounter is static and shared by every instance. This method only brings it back to
        // 0 when it equals 3 and leaves it unchanged otherwise.
        if (resumeCounter == 3) {
            resumeCounter = 0;
        }
        // Loads fresh interstitials on each return, for example after a call ends, so the next
        // call can show an ad.
        reloadAds();
        nativeAdManager.resume();
    }
}
