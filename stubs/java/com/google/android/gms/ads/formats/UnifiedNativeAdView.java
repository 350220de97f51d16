// Stand-in for Google Mobile Ads' UnifiedNativeAdView (not served here): a plain container for a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    /** Only reached for a loaded ad, which never comes here: nothing to bind. */
    public void setHeadlineView(View headlineView) {
    }

    /**
     * Does nothing, unlike the SDK, which registers the ad with this view.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
