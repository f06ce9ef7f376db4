// Stand-in for the pelririx ads SDK (bundled, not served): the callbacks the host app registers with AvAds.
package com.pelririx.adssdk.ads.model;

import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog;
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog;
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog;

public interface AdManagerCallbacks {
    void onAdLoadStarted(String placementId, String adType);

    void onAdRevenuePaid(AdRevenuePaidLog data);

    void onAdClicked(AdClickedLog adClickedLog);

    void onAdFailedToLoad(AdFailedLoadLog adFailedLoadLog);
}
