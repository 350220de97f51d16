// Stand-in for Facebook Audience Network's InterstitialAd (not served here): no ad server, so nothing ever fills.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** The config's listener hears this load and every event of the ad it loads. */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        // onError runs synchronously inside loadAd, where the SDK reports the result later.
        listener.onError(this, new AdError(1001, "No fill"));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
