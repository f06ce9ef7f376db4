// Stand-in for the pelririx ads SDK (bundled, not served): the log of an ad that failed to load.
package com.pelririx.adssdk.ads.model.logs.adfailed;

public class AdFailedLoadLog {
    private final String provider;
    private final String format;
    private final String adUnit;
    private final String data;

    public AdFailedLoadLog(String provider, String format, String adUnit, String data) {
        this.provider = provider;
        this.format = format;
        this.adUnit = adUnit;
        this.data = data;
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

    public String getData() {
        return data;
    }
}
