/*
 * Holds process-wide static state and helpers that the screens share: the server address, the
 * emoji file list, the last loaded native ad and the partner's device id. The getters and setters
 * all go through one private preferences file named "videotalk", so every key and its default
 * lives only in this class. Setters use apply(), which writes to disk in the background, but a
 * read in the same process sees the new value at once. The remaining helpers check connectivity,
 * resolve intents, open store pages, draw bounded random numbers and read the device id.
 */
package com.dorsavio.videotalk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.livetalk.videocall.livetalkfreevideochat.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * App-wide values: the saved profile and choices, and small helpers the screens share.
 */
public class Constant {
    /**
     * Log tag; SignalingClient logs incoming messages under it.
     */
    public static final String TAG = "VideoTalk";
    /**
     * The app's server (matchmaking API and signaling). It runs on this machine; an emulator
     * reaches its host at 10.0.2.2 instead of localhost.
     */
    public static String serverUrl = "http://localhost:3000/";
    /** File names under assets/emojis, filled by VideoCallMainActivity.loadEmojis. */
    public static ArrayList<String> emojis = new ArrayList<>();
    /**
     * NativeAdHelper sets this each time an AdMob native ad loads, so a later load replaces it.
     */
    public static UnifiedNativeAd nativeAd;
    public static String opponentDeviceId;

    /**
     * One shared generator for randomBetween.
     */
    private static final Random random = new Random();

    /**
     * The platform hands back the same cached instance for a given name, so opening the file on
     * each call does not reread the disk.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("videotalk", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false instead of a crash.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean canHandleIntent(Intent intent, Context context) {
        // True when at least one installed activity resolves the intent, so a caller can check
        // before startActivity and avoid ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Opens the app's Play Store page, in the browser when the store app is missing.
     */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            // Only a store app handles market: URIs; without one, startActivity throws
            // ActivityNotFoundException, which the catch turns into the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))));
    }

    /**
     * Set until the user accepts the consent dialog on the home screen.
     */
    public static boolean isConsentGiven(Context context) {
        return preferences(context).getBoolean("consent", true);
    }

    public static void setConsentGiven(Context context, boolean value) {
        preferences(context).edit().putBoolean("consent", value).apply();
    }

    public static String getDisplayName(Context context) {
        // An empty string means no name was saved yet, because GetInfoActivity never saves an
        // empty name.
        return preferences(context).getString("display_name", "");
    }

    public static void setDisplayName(Context context, String name) {
        preferences(context).edit().putString("display_name", name).apply();
    }

    /**
     * 1 male, 2 female, 3 both; 0 while unset.
     */
    public static int getGender(Context context) {
        return preferences(context).getInt("gender", 0);
    }

    public static void setGender(Context context, int gender) {
        // Stored as given; GetInfoActivity only writes 1 to 3.
        preferences(context).edit().putInt("gender", gender).apply();
    }

    public static boolean isInstallReferrerChecked(Context context) {
        // Reads false on a first run, until something sets it.
        return preferences(context).getBoolean("install_referrer_checked", false);
    }

    public static void setInstallReferrerChecked(Context context, boolean value) {
        preferences(context).edit().putBoolean("install_referrer_checked", value).apply();
    }

    /**
     * How many emojis one send shows.
     */
    public static int getEmojiCount(Context context) {
        // 5 when nothing is saved; SettingsActivity writes values from 1 to 10.
        return preferences(context).getInt("emoji_count", 5);
    }

    public static void setEmojiCount(Context context, int count) {
        preferences(context).edit().putInt("emoji_count", count).apply();
    }

    /**
     * A whole number from min to max, both included.
     */
    public static int randomBetween(int min, int max) {
        // The bound of nextInt is exclusive, so the +1 includes max: min 1 and max 3 give
        // nextInt(3), which is 0..2, and that shifts to 1..3. If max is below min, the bound is
        // not positive and nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public static String getAppId() {
        // A fixed string that does not follow getPackageName, so it stays the same whatever
        // package the build uses.
        return "com.livetalk.videocall.livetalkfreevideochat";
    }

    public static String getDeviceId(Context context) {
        // The ANDROID_ID from secure settings; SignalingClient attaches it to every outgoing
        // candidate as device_id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
