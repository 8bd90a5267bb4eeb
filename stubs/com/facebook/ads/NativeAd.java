// Stand-in for Facebook Audience Network's native ad (ad services are not rebuilt, no ad is
// fetched). loadAd delivers this ad, built from the placement id the app passed: that id is its
// headline, advertiser and call to action, with no body. A blank placement id gets a no-fill
// error. Views registered for interaction report clicks to the listener.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    private final String placementId;
    private NativeAdListener listener;
    private final List<View> registeredViews = new ArrayList<>();
    private boolean invalidated;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
        } else {
            listener.onAdLoaded(this);
        }
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    public String getAdHeadline() {
        return placementId;
    }

    public String getAdvertiserName() {
        return placementId;
    }

    public String getAdBodyText() {
        return null;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return placementId;
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(click);
            registeredViews.add(view);
        }
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        listener = null;
        invalidated = true;
    }
}
