// Stand-in for the Google Mobile Ads SDK 20+ (not served by Maven Central; 19.x lacks it): a loaded native ad's assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    /** The response that filled this ad (SDK 20+); the stand-in loads none. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    /** Mobile Ads 20+'s ResponseInfo (the served 19.x one has no adapter info). */
    public abstract static class ResponseInfo {
        public abstract com.google.android.gms.ads.AdapterResponseInfo getLoadedAdapterResponseInfo();
    }
}
