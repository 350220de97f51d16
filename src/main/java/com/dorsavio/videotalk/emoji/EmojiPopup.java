/*
 * Set up through the setters, then played. play() adds count ImageViews to the holder, each loaded
 * from an asset through Picasso and sized as a share of the holder's width. Each view moves
 * vertically through a TranslateAnimation with a random column and a random duration, and removes
 * itself when its animation ends. The optional listener gets every start and every end, so it is
 * called count times for each. The holder must already be laid out, since sizes and positions come
 * from its current width and height.
 */
package com.dorsavio.videotalk.emoji;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Random;

/**
 * Flies `count` copies of an emoji across the holder, from the origin side to the destination
 * side, each at a random horizontal place; each image is removed when it arrives.
 */
public class EmojiPopup {
    private static final Random random = new Random();
    /**
     * The defaults give one emoji a fifth of the holder's width, flying from bottom to top.
     */
    private int count = 1;
    private float scalingFactor = 0.2f;
    private PopupPosition originationDirection = PopupPosition.BOTTOM;
    private PopupPosition destinationDirection = PopupPosition.TOP;
    private String image;
    private Animation.AnimationListener animationListener;

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The image's size as a part of the holder's width.
     */
    public void setScalingFactor(float scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public void setOriginationDirection(PopupPosition originationDirection) {
        this.originationDirection = originationDirection;
    }

    public void setDestinationDirection(PopupPosition destinationDirection) {
        this.destinationDirection = destinationDirection;
    }

    /**
     * A file name under assets/emojis.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void play(Activity activity, ViewGroup holder) {
        // Example: a holder 1000 px wide with factor 0.2 gives 200 px images. The floor of 1 keeps
        // a holder that is not laid out from producing size 0.
        int size = Math.max(1, (int) (holder.getWidth() * scalingFactor));
        for (int i = 0; i < count; i++) {
            final ImageView emojiView = new ImageView(activity);
            Picasso.get().load("file:///android_asset/emojis/" + image).into(emojiView);
            holder.addView(emojiView, new ViewGroup.LayoutParams(size, size));
            // x ranges from 0 to width minus size minus one, which keeps the image inside
            // horizontally; 1000 and 200 give 0..799. The floor of 1 avoids nextInt(0), which
            // throws, when the image is as wide as the holder.
            float x = random.nextInt(Math.max(1, holder.getWidth() - size));
            // The translation is relative to where the holder laid the view out. Equal fromX and
            // toX fix the column while the y values carry the image between the two sides.
            TranslateAnimation animation = new TranslateAnimation(x, x,
                    sideY(originationDirection, holder, size), sideY(destinationDirection, holder, size));
            // Durations from 1500 to 2499 ms make the copies arrive at different times.
            animation.setDuration(1500 + random.nextInt(1000));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting delays the removal until after the draw pass in which the animation
                    // ended, instead of changing the children during it.
                    holder.post(() -> holder.removeView(emojiView));
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            emojiView.startAnimation(animation);
        }
    }

    private static float sideY(PopupPosition position, ViewGroup holder, int size) {
        // TOP means one image height above the holder, so the image starts or ends fully out of
        // view. Any other value means the holder's bottom edge, just below it.
        return position == PopupPosition.TOP ? -size : holder.getHeight();
    }
}
