// Stand-in for Google Mobile Ads' AdSize (not served here): a width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Banner height grows with the width, from 50 dp up to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width 400 gives 20000 / 320 = 62 dp. The context is unused, unlike the SDK, which sizes
        // the banner from the device's screen.
        return new AdSize(width, Math.min(90, Math.max(50, width * 50 / 320)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
