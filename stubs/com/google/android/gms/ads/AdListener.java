package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener, which no registry here serves. The stand-in loads only
 * ever call onAdFailedToLoad; the other callbacks are no-ops for subclasses to override.
 */
public class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
