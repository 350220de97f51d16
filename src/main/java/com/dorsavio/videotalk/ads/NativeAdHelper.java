/*
 * Fetches one native ad and one banner per call, from AdMob or Facebook, chosen at call time by
 * comparing SplashActivity.adsType with "admob". Each ad is placed in its container only after its
 * network reports that it loaded. Ad ids come from static fields of SplashActivity, so those must
 * be set before loading. The AdMob banner view is kept in a field so resume() can forward resumes
 * to it. Load failures are ignored and leave the container as it was.
 */
package com.dorsavio.videotalk.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsavio.videotalk.Constant;
import com.dorsavio.videotalk.SplashActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.function.Supplier;

/**
 * Loads a native ad and a banner of the network SplashActivity.adsType names into the given
 * containers. A container only gets a view once its ad has loaded, so without an ad it stays
 * empty.
 */
public class NativeAdHelper {
    private final Activity activity;
    private final LinearLayout container;
    private final LinearLayout bannerContainer;
    private AdView bannerView;

    /**
     * Without a banner container, the banner goes into the main container.
     */
    public NativeAdHelper(Activity activity, LinearLayout container, LinearLayout bannerContainer) {
        this.activity = activity;
        this.container = container;
        // With a single container, whichever ad finishes loading last replaces the other, because
        // show() clears the container first.
        this.bannerContainer = bannerContainer != null ? bannerContainer : container;
    }

    public void loadAds() {
        loadNativeAd();
        loadBanner();
    }

    public void loadNativeAd() {
        // Any value other than "admob" selects Facebook; a null adsType throws here.
        if (SplashActivity.adsType.equals("admob")) {
            new AdLoader.Builder(activity, SplashActivity.adNativeId)
                    .forUnifiedNativeAd(unifiedNativeAd -> {
                        // Also published to Constant.nativeAd, so other code can reach the latest
                        // AdMob native ad.
                        Constant.nativeAd = unifiedNativeAd;
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        TextView headline = new TextView(activity);
                        headline.setText(unifiedNativeAd.getHeadline());
                        adView.addView(headline);
                        // Only the headline is shown and registered as an asset view; the
                        // UnifiedNativeAdView itself is what goes into the container.
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(unifiedNativeAd);
                        show(container, adView);
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } else {
            final NativeAd nativeAd = new NativeAd(activity, SplashActivity.adNativeId);
            // The supplier defers NativeAdView.render until onAdLoaded, so the view is built only
            // from an ad that has loaded.
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(showWhenLoaded(container, () -> NativeAdView.render(activity, nativeAd))).build());
        }
    }

    public void loadBanner() {
        if (SplashActivity.adsType.equals("admob")) {
            // Each call creates a new AdView and overwrites the field, so resume() reaches only
            // the newest banner.
            bannerView = new AdView(activity);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(SplashActivity.adBannerId);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    show(bannerContainer, bannerView);
                }
            });
            bannerView.loadAd(new AdRequest.Builder().build());
        } else {
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, SplashActivity.adBannerId,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // The supplier returns the view that is already built, which is added to the container
            // only once loading succeeds.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(showWhenLoaded(bannerContainer, () -> adView)).build());
        }
    }

    private static void show(LinearLayout target, View adView) {
        // Clearing first keeps at most one ad per container by replacing any earlier one.
        target.removeAllViews();
        target.addView(adView);
    }

    /**
     * A Facebook listener (for native and banner ads alike) that shows the ad's view once loaded.
     */
    private static NativeAdListener showWhenLoaded(LinearLayout target, Supplier<View> adView) {
        return new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                show(target, adView.get());
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    public void resume() {
        // Null until an AdMob banner has been requested; Facebook banners are not resumed here.
        if (bannerView != null) {
            bannerView.resume();
        }
    }
}
