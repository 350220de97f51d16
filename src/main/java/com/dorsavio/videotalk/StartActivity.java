/*
 * Drives the launch screen: it loads a native ad into its container and prepares a Facebook
 * Audience Network interstitial and an AdMob interstitial as soon as it is created. Tapping the
 * call button first checks the network. It then shows whichever interstitial is ready, Facebook
 * first, and moves to SelectAgeActivity when that ad closes, or at once if neither is loaded.
 * Share, rate and privacy buttons hand off to a send intent or to Constant helpers. The back key
 * opens an exit dialog instead of closing the screen.
 */
package com.dorsavio.videotalk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.livetalk.videocall.livetalkfreevideochat.R;
import com.dorsavio.videotalk.ads.NativeAdHelper;

public class StartActivity extends AppCompatActivity {

    ImageView shareButton, rateButton, tapToCallButton, privacyButton;
    LinearLayout nativeAdContainer;
    /**
     * facebookInterstitial is assigned before its load starts, so it is non-null after onCreate
     * even if loading fails. admobInterstitial stays null when the Facebook step throws, and the
     * null checks in showAdThenNavigate cover both cases.
     */
    private InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private NativeAdHelper nativeAdManager;
    /**
     * Starts an asynchronous load, and isAdLoaded turns true only after the ad arrives. A tap
     * right after launch may therefore find it not ready and fall through to AdMob or to direct
     * navigation.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(StartActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
        // Once this ad shows, the screen changes only from onInterstitialDismissed. onError and
        // the other callbacks are empty, so they never navigate.
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // finish takes this screen off the back stack, so back from SelectAgeActivity does
                // not return here; the AdMob and no-ad branches below do the same.
                startActivity(new Intent(StartActivity.this, SelectAgeActivity.class));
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

    private void loadAds() {
        // Both loads share one try, so an exception from the Facebook step is printed and the
        // AdMob load is skipped for this launch.
        try {
            loadFacebookInterstitial();
            loadAdmobInterstitial();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // The unit id is read from SplashActivity's static field at the moment this runs.
        admobInterstitial.setAdUnitId(SplashActivity.adInterstitialId);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    // Shows the Facebook interstitial if loaded, else the AdMob one, else navigates directly.
    private void showAdThenNavigate() {
        // Without a network only a toast appears and the screen stays put, even if an ad was
        // already loaded.
        if (Constant.isNetworkAvailable(StartActivity.this)) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                // The dialog cannot be cancelled, so taps are blocked for the 1500 ms before the
                // ad is shown. The delayed runnable runs on the main looper, because the Handler
                // is created inside the click handler.
                final ProgressDialog progressDialog = new ProgressDialog(StartActivity.this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        facebookInterstitial.show();
                    }
                }, 1500);
            } else {
                // AdMob is tried only when the Facebook ad is not loaded, and navigation then
                // waits for onAdClosed.
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(StartActivity.this, SelectAgeActivity.class));
                            finish();
                        }
                    });
                } else {
                    // With neither ad ready, the user moves on at once rather than waiting for a
                    // load.
                    startActivity(new Intent(StartActivity.this, SelectAgeActivity.class));
                    finish();
                }
            }
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
    }


    public void showExitDialog() {
        final Dialog dialog = new Dialog(StartActivity.this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        // Not cancellable, so back presses and outside taps leave it open and only Yes or No close
        // it.
        dialog.setCancelable(false);
        dialog.show();

        TextView txtTileDialog, txtMessageDialog;
        Button btnNegative, btnPositive;
        LinearLayout linearAdsBanner;

        txtTileDialog = dialog.findViewById(R.id.txtTileDialog);
        txtMessageDialog = dialog.findViewById(R.id.txtMessageDialog);
        btnNegative = dialog.findViewById(R.id.btnNegative);
        btnPositive = dialog.findViewById(R.id.btnPositive);

        linearAdsBanner = dialog.findViewById(R.id.linearAdsBanner);

        // A separate helper, local to this call, fills the dialog's banner area. Each opening of
        // the dialog loads a new banner, and the field that onResume resumes is untouched.
        NativeAdHelper nativeAdManager = new NativeAdHelper(StartActivity.this, linearAdsBanner, null);
        nativeAdManager.loadBanner();

        txtTileDialog.setText("Exit");
        txtMessageDialog.setText("Are you sure want to exit from app?");
        btnPositive.setText("Yes");
        btnNegative.setText("No");

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finish so its window is not left attached to a
                // finishing activity.
                finish();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving goes through the dialog's Yes button.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        tapToCallButton = findViewById(R.id.txtTapToCall);
        shareButton = findViewById(R.id.img_share);
        rateButton = findViewById(R.id.img_rateus);
        privacyButton = findViewById(R.id.img_privacy);
        nativeAdContainer = findViewById(R.id.linearAdsNative);
        // Kept in a field so onResume can resume it; onCreate always runs before onResume, so it
        // is set by then.
        nativeAdManager = new NativeAdHelper(this, nativeAdContainer, null);
        nativeAdManager.loadNativeAd();

        this.tapToCallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showAdThenNavigate();
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The message is the app name plus a store link built from getPackageName, so the
                // link follows whatever package id is installed.
                sendIntent.putExtra(Intent.EXTRA_TEXT, StartActivity.this.getString(R.string.app_name) + " app install from this link https://play.google.com/store/apps/details?id=" + StartActivity.this.getPackageName());
                sendIntent.setType("text/plain");
                // Starting a send intent with no matching app would throw
                // ActivityNotFoundException, so the check falls back to a toast.
                boolean canHandleIntent = Constant.canHandleIntent(sendIntent, StartActivity.this);
                if (canHandleIntent) {
                    StartActivity.this.startActivity(sendIntent);
                } else {
                    Toast.makeText(StartActivity.this.getApplicationContext(), "There is no app availalbe for this task. Please install apps first to perform this action!", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Constant.rateApp(StartActivity.this);
            }
        });

        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Constant.openPrivacyPolicy(StartActivity.this);
            }
        });
        // Ad loading starts after the views and listeners are set, so the call button works even
        // before any interstitial is ready.
        loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAdManager.resume();
    }

}
