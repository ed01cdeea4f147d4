package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for the ads SDK's native ad options, which no registry here serves: it carries nothing.
 */
public class NativeAdOptions {

    public static class Builder {

        /**
         * This ignores the options, whereas the SDK's builder keeps them for the built options.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
