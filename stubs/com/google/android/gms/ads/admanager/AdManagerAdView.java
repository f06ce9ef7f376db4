// Stand-in for the Google Mobile Ads SDK 20+ (not served by Maven Central; 19.x lacks it): the GAM banner view. No ad is loaded here, so the view stays empty.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdManagerAdView extends FrameLayout {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }

    public void pause() {
    }

    public void resume() {
    }
}
