// Stand-in for Google Mobile Ads' InterstitialAd (not served here): no ad server, so nothing ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Nothing is ever shown, so the unit id is not needed. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill (error code 3) to the listener set at the time. */
    public void loadAd(AdRequest adRequest) {
        // The failure is reported synchronously, and nothing checks for a unit id, which the SDK
        // requires before loadAd.
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
