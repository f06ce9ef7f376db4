// Stand-in for the pelririx ads SDK (bundled, not served): a loaded GAM adaptive banner.
package com.pelririx.adssdk.ads.model.ads;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public final class GamAdaptiveAdModel extends BannerAdModel {
    private final AdManagerAdView adManagerAdView;

    public GamAdaptiveAdModel(String adUnit, AdManagerAdView adManagerAdView) {
        super(adUnit);
        this.adManagerAdView = adManagerAdView;
    }

    public AdManagerAdView getAdManagerAdView() {
        return adManagerAdView;
    }
}
