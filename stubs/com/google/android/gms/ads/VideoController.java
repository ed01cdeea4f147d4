package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's native ad video controller, which no registry here serves: there is
 * never a video.
 */
public class VideoController {

    /**
     * Dropped, so onVideoEnd is never called.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
