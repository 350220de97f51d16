// Stand-in for BlurImageView (not served here): keeps the blur radius and only dims the image, no real blur.
package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurImageView extends ImageView {
    private int blurRadius;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Darker for a larger radius, up to about half dimmed. */
    public void setBlur(int radius) {
        blurRadius = radius;
        int dim = Math.min(128, Math.max(0, radius) * 16);
        setColorFilter(Color.argb(dim, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }
}
