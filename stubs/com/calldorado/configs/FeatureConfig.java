// Stand-in for the Calldorado SDK's feature config: the feature settings the SDK's server hands over,
// stored in the SDK's preferences, the last follow-up reply, and the feature user id.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.lifecycle.MutableLiveData;

import unnamed.FollowUpData;

public class FeatureConfig {

    private final SharedPreferences prefs;

    public FeatureConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_feature_config", Context.MODE_PRIVATE);
    }

    public void setNativeAction(String value) { prefs.edit().putString("nativeAction", value).apply(); }

    public void setCarouselItems(String value) { prefs.edit().putString("carouselItems", value).apply(); }

    public void setFeatureCardviewTimes(int value) { prefs.edit().putInt("featureCardviewTimes", value).apply(); }

    public void setGamezopCardUrl(String value) { prefs.edit().putString("gamezopCardUrl", value).apply(); }

    public void setSystemKeysEnabled(boolean value) { prefs.edit().putBoolean("systemKeysEnabled", value).apply(); }

    public void setSwipingEnabled(boolean value) { prefs.edit().putBoolean("swipingEnabled", value).apply(); }

    public void setWeatherApiKey(String value) { prefs.edit().putString("weatherApiKey", value).apply(); }

    public void setWeatherFetchInterval(int value) { prefs.edit().putInt("weatherFetchInterval", value).apply(); }

    public void setShowFullArticle(boolean value) { prefs.edit().putBoolean("showFullArticle", value).apply(); }

    public void setAdsSdkLoadSequential(boolean value) { prefs.edit().putBoolean("adsSdkLoadSequential", value).apply(); }

    public void setAdsSdkReload(boolean value) { prefs.edit().putBoolean("adsSdkReload", value).apply(); }

    public void setAdsSdkPreloadAmount(int value) { prefs.edit().putInt("adsSdkPreloadAmount", value).apply(); }

    public void setAdsSdkFailThreshold(int value) { prefs.edit().putInt("adsSdkFailThreshold", value).apply(); }

    public void setAdsSdkBackFillDelay(int value) { prefs.edit().putInt("adsSdkBackFillDelay", value).apply(); }

    public void setAdsSdkInitialBackFillDelay(int value) { prefs.edit().putInt("adsSdkInitialBackFillDelay", value).apply(); }

    public void setAdsSdkAdaptiveHeightPercent(int value) { prefs.edit().putInt("adsSdkAdaptiveHeightPercent", value).apply(); }

    public void setInListAds(boolean value) { prefs.edit().putBoolean("inListAds", value).apply(); }

    public void setAmountOfArticles(int value) { prefs.edit().putInt("amountOfArticles", value).apply(); }

    public void setBrandingEnabled2(boolean value) { prefs.edit().putBoolean("brandingEnabled2", value).apply(); }

    public void setAftercallNotificationsSetup(String value) { prefs.edit().putString("aftercallNotificationsSetup", value).apply(); }

    private final MutableLiveData<String> fuidHolder = new MutableLiveData<>();
    private FollowUpData followUp;

    /** The feature user id; empty until set. */
    public MutableLiveData<String> getFuidHolder() { return fuidHolder; }

    public void setFollowUp(FollowUpData followUp) { this.followUp = followUp; }

    // for CallerAvatar: whether the caller image is filled with the caller
    // colour (else a light tint of the main colour); off unless the server turns it on
    public boolean isCallerImageFilled() { return prefs.getBoolean("callerImageFilled", false); }
}
