// Stand-in for the AdMob SDK's native ad (ad services are not rebuilt). It is built from the ad
// unit id the app asked for: a() headline and e() call to action are that id, c() body and the
// icon are absent. Clicks and impressions go to the loader's AdListener; k() destroys it.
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

    /** Headline. */
    public String a() {
        return adUnitId;
    }

    /** Body. */
    public String c() {
        return null;
    }

    /** Call to action. */
    public String e() {
        return adUnitId;
    }

    public Image getIcon() {
        return null;
    }

    /** Destroys the ad: it reports nothing more. */
    public void k() {
        listener = null;
    }

    void onImpression() {
        if (listener != null) listener.f();
    }

    void onClick() {
        AdListener current = listener;
        if (current != null) {
            current.e();
            current.b();
            current.d();
        }
    }

    public abstract static class Image {
        /** The image. */
        public abstract Drawable a();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
