package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

/**
 * Stand-in for the ads SDK's entry point, which no registry here serves: hands out the rewarded
 * video instance.
 */
public class h {

    public static b a(Context context) {
        return new b();
    }
}
