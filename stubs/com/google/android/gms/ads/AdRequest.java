// Stand-in for the AdMob SDK (ad services are not rebuilt): an ad request, built as the app builds
// it (Builder().build()).
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
