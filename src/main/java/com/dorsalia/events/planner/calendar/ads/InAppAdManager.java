/*
 * Holds a lazily created singleton that starts the ads SDK and receives its callbacks. Of those
 * callbacks, only revenue and clicks are logged. startAds fixes the banner type at 1 and delegates
 * to startAdsSdk. startAdsSdk does nothing for premium users. Its first call builds the config and
 * the AvAds instance with this object as the callback sink. Later calls only switch native ad
 * preloading on. Any Throwable thrown while starting is logged rather than passed on.
 */
package com.dorsalia.events.planner.calendar.ads;

import android.content.Context;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.payments.BillingManager;
import com.pelririx.adssdk.ads.manager.AvAds;
import com.pelririx.adssdk.ads.model.AdManagerCallbacks;
import com.pelririx.adssdk.ads.model.ads.GAM_ADAPTIVE;
import com.pelririx.adssdk.ads.model.ads.GAM_NATIVE;
import com.pelririx.adssdk.ads.model.ads.Sequential;
import com.pelririx.adssdk.ads.model.config.AdManagerConfig;
import com.pelririx.adssdk.ads.model.config.BackFillDelayConfig;
import com.pelririx.adssdk.ads.model.config.providers.GamConfig;
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog;
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog;
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog;

import timber.log.Timber;

public class InAppAdManager implements AdManagerCallbacks {
    /**
     * This callback and onAdFailedToLoad have empty bodies, so load starts and load failures leave
     * no trace.
     */
    @Override
    public void onAdLoadStarted(String placementId, String adType) {

    }

    @Override
    public void onAdRevenuePaid(AdRevenuePaidLog data) {
        Timber.i("onAdRevenuePaid %s", data);
    }

    @Override
    public void onAdClicked(AdClickedLog adClickedLog) {
        Timber.i("AdClicked");

    }

    @Override
    public void onAdFailedToLoad(AdFailedLoadLog adFailedLoadLog) {

    }


    /**
     * Created by the first getInstance call. The null check is repeated while holding the class
     * lock, so threads that both pass the outer check do not each construct an instance.
     */
    public static InAppAdManager instance;

    public static InAppAdManager getInstance() {
        if (instance == null) {
            synchronized (InAppAdManager.class) {
                if (instance == null) {
                    instance = new InAppAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until the first non-premium start succeeds. LanguageSelectorActivity reads this
     * field directly to fetch banners.
     */
    public AvAds adsSdk;

    public void startAds(Context context, int bannerHeight) {
        this.startAdsSdk(context, 1, bannerHeight);
    }

    public void startAdsSdk(Context context, int bannerType, int bannerHeight) {
        // Premium users return here before anything is created, so adsSdk stays null for them.
        if (BillingManager.getInstance().isPremium()) {
            Timber.d("User has Active Subscription!");
            return;
        }
        try {
            if (adsSdk == null) {
                // Only bannerType, bannerHeight and the adaptive inline ad unit from MainAppData
                // vary between runs. The backfill delays of 1000 ms and 2000 ms and every other
                // argument are fixed.
                AdManagerConfig config = new AdManagerConfig(
                        bannerType, 1,
                        new BackFillDelayConfig(1000L, 2000L),
                        null,
                        new GamConfig(
                                null,
                                MainAppData.getInstance().getAdaptiveInlineAdUnit(),
                                null
                        ),
                        null,
                        null,
                        null,
                        true,
                        true,
                        true,
                        GAM_ADAPTIVE.INSTANCE,
                        GAM_NATIVE.INSTANCE,
                        Sequential.INSTANCE,
                        bannerHeight,
                        "SampleStudio - To Do List App config"
                );
                Timber.d("AdsSDK starting with config: %s", config);
                // The SDK is built on the CdwApp application object, so it does not keep a
                // reference to the calling activity.
                adsSdk = new AvAds(CdwApp.getInstance(), config, this);
            } else {
                // Later calls with a different bannerType or bannerHeight do not rebuild the
                // config.
                Timber.d("AdsSDK already started");
                // Set the Preloading to true to fetch the ads
                adsSdk.setNativeAdPreloading(true);
            }
        } catch (Throwable t) {
            // If construction throws, adsSdk stays null and the next call tries to build it again.
            Timber.e(t);
        }
    }
}
