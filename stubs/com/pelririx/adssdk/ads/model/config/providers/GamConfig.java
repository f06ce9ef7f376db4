// Stand-in for the pelririx ads SDK (bundled, not served): the GAM ad units of the ad configuration.
package com.pelririx.adssdk.ads.model.config.providers;

public final class GamConfig {
    public final String nativeAdUnit;
    public final String adaptiveAdUnit;
    public final String interstitialAdUnit;

    public GamConfig(String nativeAdUnit, String adaptiveAdUnit, String interstitialAdUnit) {
        this.nativeAdUnit = nativeAdUnit;
        this.adaptiveAdUnit = adaptiveAdUnit;
        this.interstitialAdUnit = interstitialAdUnit;
    }

    @Override
    public String toString() {
        return "GamConfig(adaptive=" + adaptiveAdUnit + ")";
    }
}
