// Stand-in for Google Mobile Ads' AdLoader (not served here): no ad server, so no native ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill (error code 3) to the ad listener. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Runs before loadAd returns, unlike the SDK, which calls its listener later on the
            // main thread.
            adListener.onAdFailedToLoad(3);
        }
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            // The native-ad listener is dropped, so only the AdListener ever hears a result.
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
