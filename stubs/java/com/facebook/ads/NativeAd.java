// Stand-in for Facebook Audience Network's NativeAd (not served here): no ad server, so nothing ever fills.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    /** The config's listener hears this load. */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        // onError runs synchronously inside loadAd, where the SDK reports the result later.
        listener.onError(this, new AdError(1001, "No fill"));
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void destroy() {
        listener = null;
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
