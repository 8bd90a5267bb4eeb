// Stand-in for the AdMob SDK (ad services are not rebuilt): video options, built as the app builds
// them (Builder().a(startMuted).a()).
package com.google.android.gms.ads;

public class VideoOptions {

    private final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        /** Whether videos start muted. */
        public Builder a(boolean muted) {
            startMuted = muted;
            return this;
        }

        /** Builds the options. */
        public VideoOptions a() {
            return new VideoOptions(startMuted);
        }
    }
}
