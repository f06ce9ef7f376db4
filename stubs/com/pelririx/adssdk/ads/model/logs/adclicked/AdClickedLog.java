// Stand-in for the pelririx ads SDK (bundled, not served): the log of a clicked ad.
package com.pelririx.adssdk.ads.model.logs.adclicked;

public class AdClickedLog {
    public final String provider;
    public final String format;
    public final String adUnit;

    public AdClickedLog(String provider, String format, String adUnit) {
        this.provider = provider;
        this.format = format;
        this.adUnit = adUnit;
    }
}
