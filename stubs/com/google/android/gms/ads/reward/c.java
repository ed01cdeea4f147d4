package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's rewarded video listener, which no registry here serves. The
 * stand-in ad only ever calls a(int), the load failure.
 */
public interface c {

    void a(a_2 reward);

    void a();

    void b();

    /** The load failed with this error code. */
    void a(int errorCode);

    void c();

    void d();

    void e();

    /** The reward is earned. */
    void f();
}
