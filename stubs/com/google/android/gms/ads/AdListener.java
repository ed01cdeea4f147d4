package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener, which no registry here serves. The stand-in loads only
 * ever call onAdFailedToLoad; the other callbacks are no-ops for subclasses to override.
 */
public class AdListener {

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
