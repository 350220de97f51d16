// Stand-in for Google Mobile Ads' banner AdView (not served here): no ad server, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Nothing is ever shown, so the size and unit id are not needed. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill (error code 3) to the listener set at the time. */
    public void loadAd(AdRequest adRequest) {
        // Nothing checks that the size and unit id were set, which the SDK demands with an
        // IllegalStateException, and the failure is reported synchronously.
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
