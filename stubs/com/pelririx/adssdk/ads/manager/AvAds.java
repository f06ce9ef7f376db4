// Stand-in for the pelririx ads SDK's manager (bundled, not served). It is an ad service: this
// plain stand-in loads no ad. Each load it is asked for (banner at start, native ads whenever
// preloading is switched on) is reported through the host's callbacks as started and then failed
// with no fill, and every request for an ad answers NoAdAvailable.
package com.pelririx.adssdk.ads.manager;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.pelririx.adssdk.ads.model.AdManagerCallbacks;
import com.pelririx.adssdk.ads.model.ads.AdModel;
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable;
import com.pelririx.adssdk.ads.model.config.AdManagerConfig;
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog;

import java.util.Collections;
import java.util.List;

public class AvAds {

    private static final String NO_FILL = "No fill";

    private final AdManagerConfig config;
    private final AdManagerCallbacks callbacks;
    private final MutableLiveData<List<AdModel>> adList =
            new MutableLiveData<>(Collections.<AdModel>emptyList());
    private boolean nativeAdPreloading;

    public AvAds(Context context, AdManagerConfig config, AdManagerCallbacks callbacks) {
        this.config = config;
        this.callbacks = callbacks;
        load("GAM", "BANNER", adaptiveAdUnit());
    }

    private String adaptiveAdUnit() {
        return config.gamConfig != null ? config.gamConfig.adaptiveAdUnit : null;
    }

    private void load(String provider, String format, String adUnit) {
        callbacks.onAdLoadStarted(provider, format);
        callbacks.onAdFailedToLoad(new AdFailedLoadLog(provider, format, adUnit, NO_FILL));
    }

    public void setNativeAdPreloading(boolean enabled) {
        nativeAdPreloading = enabled;
        if (enabled) {
            load("GAM", "NATIVE", config.gamConfig != null ? config.gamConfig.nativeAdUnit : null);
        }
    }

    public AdModel getNativeAd() {
        return new NoAdAvailable(config.gamConfig != null ? config.gamConfig.nativeAdUnit : null);
    }

    public AdModel getNextBannerAd() {
        return new NoAdAvailable(adaptiveAdUnit());
    }

    public LiveData<List<AdModel>> getAdList() {
        return adList;
    }

    /** No ad is ever handed out, so there is nothing to render into the template. */
    public void renderCustomTemplate(MaxNativeAdView view, MaxAd ad) {
    }

    /** No ad is ever handed out, so there is nothing to release. */
    public void destroyAd(AdModel adModel) {
    }

    /** For the news article screen: a native ad load, reported as failed with no fill. */
    public void loadNativeAd() {
        load("GAM", "NATIVE", config.gamConfig != null ? config.gamConfig.nativeAdUnit : null);
    }
}
