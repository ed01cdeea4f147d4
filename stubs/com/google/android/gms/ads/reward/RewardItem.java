package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's reward item, which no registry here serves; the stand-in never
 * hands one out.
 */
public interface RewardItem {
}
