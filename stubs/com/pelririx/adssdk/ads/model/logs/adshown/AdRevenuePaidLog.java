// Stand-in for the pelririx ads SDK (bundled, not served): the revenue log of a shown ad.
package com.pelririx.adssdk.ads.model.logs.adshown;

public class AdRevenuePaidLog {
    private final String provider;
    private final String format;
    private final String adUnit;

    public AdRevenuePaidLog(String provider, String format, String adUnit) {
        this.provider = provider;
        this.format = format;
        this.adUnit = adUnit;
    }

    public String getProvider() {
        return provider;
    }

    public String getFormat() {
        return format;
    }

    public String getAdUnit() {
        return adUnit;
    }
}
