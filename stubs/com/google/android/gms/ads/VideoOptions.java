// Stand-in for the AdMob SDK (ad services are not rebuilt): video options, built as the app builds
// them (Builder().a(startMuted).build()). The stand-in ads have no video, so the options have no effect.
package com.google.android.gms.ads;

public class VideoOptions {

    VideoOptions() {
    }

    public static class Builder {

        /** Whether videos start muted. */
        public Builder a(boolean muted) {
            return this;
        }

        /** Builds the options. */
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
