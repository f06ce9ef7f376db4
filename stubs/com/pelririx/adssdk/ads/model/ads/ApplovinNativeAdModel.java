// Stand-in for the pelririx ads SDK (bundled, not served): a loaded AppLovin native ad.
package com.pelririx.adssdk.ads.model.ads;

import com.applovin.mediation.MaxAd;

public final class ApplovinNativeAdModel extends NativeAdModel {
    private final MaxAd ad;

    public ApplovinNativeAdModel(String adUnit, MaxAd ad) {
        super(adUnit);
        this.ad = ad;
    }

    public MaxAd getAd() {
        return ad;
    }
}
