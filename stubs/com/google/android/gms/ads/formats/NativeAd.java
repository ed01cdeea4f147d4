/*
 * The SDK's Image also offers getUri and getScale.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ads SDK's native ad base, which no registry here serves: only its image type.
 */
public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
