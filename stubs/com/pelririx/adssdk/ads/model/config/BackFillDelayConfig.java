// Stand-in for the pelririx ads SDK (bundled, not served): back-fill delays of the ad configuration.
package com.pelririx.adssdk.ads.model.config;

public final class BackFillDelayConfig {
    public final long first;
    public final long second;

    public BackFillDelayConfig(long first, long second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "BackFillDelayConfig(" + first + ", " + second + ")";
    }
}
