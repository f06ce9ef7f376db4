// Stand-in for the pelririx ads SDK (bundled, not served): an ad handed out by AvAds.
package com.pelririx.adssdk.ads.model.ads;

public abstract class AdModel {
    private final String adUnit;

    protected AdModel(String adUnit) {
        this.adUnit = adUnit;
    }

    public String getAdUnit() {
        return adUnit;
    }
}
