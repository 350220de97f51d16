/*
 * Shows a splash screen while Firebase Remote Config is fetched, copies the ad settings into
 * public static fields that other screens read, and then opens TermofuseMainActivity. On success
 * the fetched or default values are stored and the ad manager is asked to reload; on failure the
 * fields go back to their placeholder values. Either way the splash finishes inside the callback,
 * and a restart of the activity fetches again.
 */
package com.dorsavio.videotalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.livetalk.videocall.livetalkfreevideochat.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Placeholder values in use until a fetch completes; the failure branch restores the same
     * ones.
     */
    public static String adInterstitialId = "test";
    public static String adNativeId = "test";
    public static String adBannerId = "test";
    public static String adsType = "facebook";
    public static String appOpenAdId = "test";

    private void applyRemoteConfig(FirebaseRemoteConfig mFirebaseRemoteConfig, Task<Boolean> task) {
        if (task.isSuccessful()) {
            // Returns the activated remote value, falling back to the in-app defaults set from
            // remote_config_defaults.
            adInterstitialId =  mFirebaseRemoteConfig.getString("vd_interstitial");
            adNativeId =  mFirebaseRemoteConfig.getString("vd_native");
            adBannerId =  mFirebaseRemoteConfig.getString("vd_banner");
            adsType =  mFirebaseRemoteConfig.getString("vd_ads_type");
            appOpenAdId =  mFirebaseRemoteConfig.getString("vd_appopen");
            // Called after all five fields are updated, so the reload uses the new ids.
            MyApplication.adManager.reloadAds();
        }else {
            adInterstitialId =  "test";
            adBannerId =  "test";
            adNativeId =  "test";
            adsType =  "facebook";
            appOpenAdId =  "test";
        }
        openTermsActivity();
    }

    private void openTermsActivity() {
        startActivity(new Intent(getApplicationContext(), TermofuseMainActivity.class));
        finish();
    }

    public void initRemoteConfig() {
        FirebaseApp.initializeApp(this);

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0L)
                        .build());
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The listener is bound to this activity and is removed if the activity stops before the
        // fetch completes; onRestart then fetches again.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(SplashActivity.this, task -> applyRemoteConfig(mFirebaseRemoteConfig, task));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initRemoteConfig();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initRemoteConfig();
    }
}
