package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's video options, which no registry here serves: it carries nothing.
 */
public class VideoOptions {

    /**
     * Has no setters, unlike the SDK's builder.
     */
    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
