/*
 * Creates one app-open ad manager when the process starts and keeps it in a static field. The
 * manager registers for activity lifecycle callbacks, so it always knows which activity was last
 * resumed. reloadAds loads an ad and shows it over that activity once loading finishes. The ad id
 * is read from SplashActivity.appOpenAdId at load time, so it must be set before reloadAds is
 * called.
 */
package com.dorsavio.videotalk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Creates the app-wide ad manager, which shows the app-open ad over the activity in front.
 */
public class MyApplication extends Application {
    /**
     * Assigned in Application.onCreate, which runs before any activity is created, so activities
     * find it already set.
     */
    public static AppOpenManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        adManager = new AppOpenManager(this);
    }

    public static class AppOpenManager implements ActivityLifecycleCallbacks {
        private final Application application;
        /**
         * The activity resumed most recently. It is cleared when that activity is destroyed, so an
         * ad never targets a dead activity and this reference does not keep it alive.
         */
        private Activity currentActivity;

        AppOpenManager(Application application) {
            this.application = application;
            // Registering in the constructor means the manager sees every activity resume from
            // creation onward.
            application.registerActivityLifecycleCallbacks(this);
        }

        /**
         * Loads the app-open ad with the id from remote config and shows it once it has loaded.
         */
        public void reloadAds() {
            AppOpenAd.load(application, SplashActivity.appOpenAdId, new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                            // Loading is asynchronous; if the tracked activity was destroyed in
                            // the meantime, the loaded ad is dropped without being shown.
                            if (currentActivity != null) {
                                appOpenAd.show(currentActivity);
                            }
                        }
                    });
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the current activity clears the field. An older activity destroyed after a
            // newer one has resumed leaves the newer one tracked.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
