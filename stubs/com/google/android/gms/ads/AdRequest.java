// Stand-in for the AdMob SDK (ad services are not rebuilt): an ad request, built as the app builds
// it (Builder().a()).
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
