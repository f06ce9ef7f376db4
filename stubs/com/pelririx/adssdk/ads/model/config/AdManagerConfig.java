// Stand-in for the pelririx ads SDK (bundled, not served): the configuration the host app starts AvAds with (kept as given).
package com.pelririx.adssdk.ads.model.config;

import com.pelririx.adssdk.ads.model.ads.GAM_ADAPTIVE;
import com.pelririx.adssdk.ads.model.ads.GAM_NATIVE;
import com.pelririx.adssdk.ads.model.ads.Sequential;
import com.pelririx.adssdk.ads.model.config.providers.GamConfig;

/**
 * Keeps the banner type, native count, back-fill delays, GAM units, banner height and name; the
 * constructor drops its other arguments, and toString prints neither nativeCount nor them.
 */
public final class AdManagerConfig {
    public final int bannerType;
    public final int nativeCount;
    public final BackFillDelayConfig backFillDelayConfig;
    public final GamConfig gamConfig;
    public final int bannerHeight;
    public final String name;

    public AdManagerConfig(int bannerType, int nativeCount, BackFillDelayConfig backFillDelayConfig,
                           Object applovinConfig, GamConfig gamConfig, Object admobConfig,
                           Object interstitialConfig, Object rewardedConfig,
                           boolean bannerEnabled, boolean nativeEnabled, boolean preloadEnabled,
                           GAM_ADAPTIVE bannerFormat, GAM_NATIVE nativeFormat, Sequential strategy,
                           int bannerHeight, String name) {
        this.bannerType = bannerType;
        this.nativeCount = nativeCount;
        this.backFillDelayConfig = backFillDelayConfig;
        this.gamConfig = gamConfig;
        this.bannerHeight = bannerHeight;
        this.name = name;
    }

    @Override
    public String toString() {
        return "AdManagerConfig(" + name + ", bannerType=" + bannerType + ", bannerHeight=" + bannerHeight
                + ", " + gamConfig + ", " + backFillDelayConfig + ")";
    }
}
