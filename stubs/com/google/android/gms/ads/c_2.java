package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's rewarded video request, which no registry here serves: it carries
 * nothing.
 */
public class c_2 {

    /** The request builder. */
    public static class a_2 {

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
