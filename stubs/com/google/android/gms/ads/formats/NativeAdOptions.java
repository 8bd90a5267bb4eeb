// Stand-in for the AdMob SDK (ad services are not rebuilt): native ad options, built as the app
// builds them (Builder().b(orientation).setVideoOptions(..).build()).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    NativeAdOptions() {
    }

    public static class Builder {

        /** Image orientation. */
        public Builder b(int orientation) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        /** Builds the options. */
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
