// Stand-in for the pelririx ads SDK (bundled, not served): a loaded native ad.
package com.pelririx.adssdk.ads.model.ads;

public abstract class NativeAdModel extends AdModel {
    protected NativeAdModel(String adUnit) {
        super(adUnit);
    }
}
