// Stand-in for the AdMob SDK's native ad (ad services are not rebuilt). It is built from the ad
// unit id the app asked for: the headline and call to action are that id, the body and the icon
// are absent. Clicks and impressions go to the loader's AdListener until the ad is destroyed.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {

    private final String adUnitId;
    private AdListener listener;

    public UnifiedNativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return adUnitId;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return adUnitId;
    }

    public Image getIcon() {
        return null;
    }

    /** Destroys the ad: it reports nothing more. */
    public void destroy() {
        listener = null;
    }

    void onImpression() {
        if (listener != null) listener.onAdImpression();
    }

    void onClick() {
        AdListener current = listener;
        if (current != null) {
            current.onAdClicked();
            current.onAdOpened();
            current.onAdLeftApplication();
        }
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
