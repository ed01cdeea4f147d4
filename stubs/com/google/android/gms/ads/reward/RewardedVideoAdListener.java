/*
 * It declares the same callbacks as the SDK's listener.
 */
package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's rewarded video listener, which no registry here serves. The
 * stand-in ad only ever calls onRewardedVideoAdFailedToLoad.
 */
public interface RewardedVideoAdListener {

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    /** The video played to its end: the reward is earned. */
    void onRewardedVideoCompleted();
}
