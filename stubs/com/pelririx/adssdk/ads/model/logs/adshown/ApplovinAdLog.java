// Stand-in for the pelririx ads SDK (bundled, not served): the revenue log of a shown AppLovin ad.
package com.pelririx.adssdk.ads.model.logs.adshown;

import com.applovin.mediation.MaxAd;

public class ApplovinAdLog extends AdRevenuePaidLog {
    private final MaxAd data;

    public ApplovinAdLog(String provider, String format, String adUnit, MaxAd data) {
        super(provider, format, adUnit);
        this.data = data;
    }

    public MaxAd getData() {
        return data;
    }
}
