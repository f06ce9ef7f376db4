// Stand-in for the pelririx ads SDK (bundled, not served): the answer when no ad is loaded (always, here).
package com.pelririx.adssdk.ads.model.ads;

public final class NoAdAvailable extends AdModel {
    public NoAdAvailable(String adUnit) {
        super(adUnit);
    }
}
