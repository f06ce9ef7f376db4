// Stand-in for the Calldorado SDK's server config: the values of the "config" reply the SDK's server
// sends, read from its JSON (one key per value; a missing key gives the default). The registry's
// own instance (Configs.getServerConfig) is the empty one, whose HTTP client setting is the request
// timeout in seconds.
package com.calldorado.configs;

import org.json.JSONObject;

public class ServerConfig {

    private final JSONObject json;

    public ServerConfig(JSONObject json) {
        this.json = json;
    }

    public static ServerConfig fromJson(JSONObject json) {
        return new ServerConfig(json);
    }

    public int getRetCode() { return json.optInt("ret", -1); }

    public String getErrorString() { return json.optString("error", ""); }

    public String getClientId() { return json.optString("clid", ""); }

    public String getAppId() { return json.optString("apid", ""); }

    public int getCstId() { return json.optInt("cstid", 0); }

    public int getCtx() { return json.optInt("ctx", 10000); }

    public int getCallTime() { return json.optInt("calltime", 0); }

    public int getSearchThrottle() { return json.optInt("search-throttle", 4); }

    public boolean getForceDefaultUi() { return json.optBoolean("force-default-ui", false); }

    public boolean getUmlautEnabled() { return json.optBoolean("umlaut-enabled", false); }

    public boolean getUmlautConnectivityTest() { return json.optBoolean("umlaut-connectivity-test", false); }

    public boolean getUmlautCoverageMapper() { return json.optBoolean("umlaut-coverage-mapper", false); }

    public boolean getUmlautVoice() { return json.optBoolean("umlaut-voice", false); }

    public boolean getUmlautAppUsage() { return json.optBoolean("umlaut-app-usage", false); }

    public boolean getUmlautTrafficAnalyzer() { return json.optBoolean("umlaut-traffic-analyzer", false); }

    public boolean getUmlautWifiScan() { return json.optBoolean("umlaut-wifi-scan", false); }

    public boolean getUmlautTraceRoute() { return json.optBoolean("umlaut-trace-route", false); }

    public boolean getUmlautBackgroundTest() { return json.optBoolean("umlaut-background-test", false); }

    public int getNewsFetchInterval() { return json.optInt("news-fetch-interval", 60); }

    public String getQuotes() { return json.optString("quotes", ""); }

    public String getWicPagerItems() { return json.optString("wic-pager-items", ""); }

    public String getAftercallPagerItems() { return json.optString("aftercall-pager-items", ""); }

    public int getStartAnimationCounter() { return json.optInt("start-animation-counter", 0); }

    public String getWicType() { return json.optString("wic-type", ""); }

    public String getNativeAction() { return json.optString("native-action", ""); }

    public String getCarouselItems() { return json.optString("carousel-items", ""); }

    public int getFeatureCardviewTimes() { return json.optInt("feature-cardview-times", 0); }

    public String getGamezopCardUrl() { return json.optString("gamezop-card-url", ""); }

    public boolean getSystemKeysEnabled() { return json.optBoolean("system-keys-enabled", false); }

    public boolean getSwipingEnabled() { return json.optBoolean("swiping-enabled", false); }

    public String getWeatherApiKey() { return json.optString("weather-api-key", ""); }

    public int getWeatherFetchInterval() { return json.optInt("weather-fetch-interval", 0); }

    public boolean getShowFullArticle() { return json.optBoolean("show-full-article", false); }

    public boolean getAdsSdkLoadSequential() { return json.optBoolean("ads-sdk-load-sequential", false); }

    public boolean getAdsSdkReload() { return json.optBoolean("ads-sdk-reload", false); }

    public int getAdsSdkPreloadAmount() { return json.optInt("ads-sdk-preload-amount", 0); }

    public int getAdsSdkFailThreshold() { return json.optInt("ads-sdk-fail-threshold", 0); }

    public int getAdsSdkBackFillDelay() { return json.optInt("ads-sdk-backfill-delay", 0); }

    public int getAdsSdkInitialBackFillDelay() { return json.optInt("ads-sdk-initial-backfill-delay", 0); }

    public int getAdsSdkAdaptiveHeightPercent() { return json.optInt("ads-sdk-adaptive-height-percent", 0); }

    public boolean getInListAds() { return json.optBoolean("in-list-ads", false); }

    public int getAmountOfArticles() { return json.optInt("amount-of-articles", 0); }

    public boolean getBrandingEnabled2() { return json.optBoolean("branding-enabled-2", false); }

    public String getAftercallNotificationsSetup() { return json.optString("aftercall-notifications-setup", ""); }

    public boolean getBrandingEnabled() { return json.optBoolean("branding-enabled", false); }

    public int getAccidentalAdClickTime() { return json.optInt("accidental-ad-click-time", 0); }

    public int getAccidentalAdClickTimeOne() { return json.optInt("accidental-ad-click-time-one", 0); }

    public int getAccidentalAdClickTimeTwo() { return json.optInt("accidental-ad-click-time-two", 0); }

    public String getLoadType() { return json.optString("load-type", ""); }

    public boolean getAdmobReloadEnabled() { return json.optBoolean("admob-reload-enabled", false); }

    public int getAdmobReloadDelay() { return json.optInt("admob-reload-delay", 0); }

    public boolean getReoptinEnabled() { return json.optBoolean("reoptin-enabled", false); }

    public String getReoptinNotificationConditions() { return json.optString("reoptin-notification-conditions", ""); }

    public String getReactivateNotificationConditions() { return json.optString("reactivate-notification-conditions", ""); }

    public boolean getBadgeEnabled() { return json.optBoolean("badge-enabled", false); }

    public String getSupportEmailAddress() { return json.optString("support-email-address", ""); }

    public int getInAppAdsSdkPreloadAmount() { return json.optInt("inapp-ads-sdk-preload-amount", 0); }

    public int getInAppAdsSdkBackFillDelay() { return json.optInt("inapp-ads-sdk-backfill-delay", 0); }

    public int getInAppAdsSdkInitialBackFillDelay() { return json.optInt("inapp-ads-sdk-initial-backfill-delay", 0); }

    public int getInAppAdsSdkFailThreshold() { return json.optInt("inapp-ads-sdk-fail-threshold", 0); }

    public boolean getInAppAdsSdkLoadSequential() { return json.optBoolean("inapp-ads-sdk-load-sequential", false); }

    public boolean getInAppAdsSdkReload() { return json.optBoolean("inapp-ads-sdk-reload", false); }

    public boolean getInAppAdsSdkStartMuted() { return json.optBoolean("inapp-ads-sdk-start-muted", false); }

    public boolean getInAppAdsSdkInterstitialReload() { return json.optBoolean("inapp-ads-sdk-interstitial-reload", false); }

    public boolean getInAppAdsConfigured() { return json.optBoolean("inapp-ads-configured", false); }

    public boolean getOnCommFailed() { return json.optBoolean("on-comm-failed", false); }

    public int getHttpClientSetting() { return json.optInt("http-timeout", 30); }

    /** Null when the server did not send the flag. */
    public Boolean getUseTestAdOnly() { return json.has("use-test-ad-only") ? json.optBoolean("use-test-ad-only") : null; }
}
