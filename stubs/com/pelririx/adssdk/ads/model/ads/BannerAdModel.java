// Stand-in for the pelririx ads SDK (bundled, not served): a loaded banner ad.
package com.pelririx.adssdk.ads.model.ads;

public abstract class BannerAdModel extends AdModel {
    protected BannerAdModel(String adUnit) {
        super(adUnit);
    }
}
