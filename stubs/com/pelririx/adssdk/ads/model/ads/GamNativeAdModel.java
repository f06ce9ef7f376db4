// Stand-in for the pelririx ads SDK (bundled, not served): a loaded GAM native ad.
package com.pelririx.adssdk.ads.model.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public final class GamNativeAdModel extends NativeAdModel {
    private final NativeAd ad;

    public GamNativeAdModel(String adUnit, NativeAd ad) {
        super(adUnit);
        this.ad = ad;
    }

    public NativeAd getAd() {
        return ad;
    }
}
