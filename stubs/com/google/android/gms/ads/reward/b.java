package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.c_2;

/**
 * Stand-in for the ads SDK's rewarded video ad, which no registry here serves: every load ends in
 * "no fill", so it never loads, shows or rewards.
 */
public class b {

    private c listener;

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads: posts the listener's a(3), read when the post runs. */
    public void a(String adUnitId, c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(3);
            }
        });
    }

    /** isLoaded: never. */
    public boolean a() {
        return false;
    }

    /** show: nothing to show. */
    public void b() {
    }
}
