/*
 * Checks how the billing manager's premium state reaches ads. Without a connected billing service,
 * a payment does not make the app premium and the ads SDK still starts. A successful purchase
 * update sets premium both in the manager and in the caller-ID SDK's ad config. A saved premium
 * state, read back on the next start, keeps the ads SDK from starting.
 */
package com.dorsalia.events.planner.calendar.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.calldorado.CalldoradoApplication;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.ads.InAppAdManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Premium purchase: without Play billing the app stays unpaid; a saved premium state stops ads;
 * a premium purchase is handed to the caller-ID SDK's ad config.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void freshSingletons() {
        // Both managers are static singletons; clearing them before each test makes getInstance
        // build new ones, so no state carries over between tests.
        BillingManager.instance = null;
        InAppAdManager.instance = null;
    }

    @Test
    public void withoutBillingThePaymentFailsCleanlyAndTheAppStaysUnpaid() {
        PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.d4).getVisibility());

        BillingManager billing = BillingManager.getInstance();
        billing.startConnection(RuntimeEnvironment.getApplication(), true);
        ShadowLooper.idleMainLooper();
        // startPayment returns true here even though no purchase completes, so the premium flag is
        // what shows the outcome.
        assertTrue(billing.startPayment(screen, "premium"));
        assertFalse(billing.isPremium());

        InAppAdManager.getInstance().startAdsSdk(RuntimeEnvironment.getApplication(), 1, 100);
        assertTrue(InAppAdManager.getInstance().adsSdk != null);
    }

    @Test
    public void premiumBoughtInPlayIsThePremiumStateTheCallerIdSdkReads() throws Exception {
        // A purchase whose JSON has productId premium, purchaseState 0 and acknowledged true,
        // passed with an OK result as the billing library would deliver it.
        Purchase premium = new Purchase("{\"productId\":\"premium\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":true}", "signature");
        BillingManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(premium));

        assertTrue(BillingManager.getInstance().isPremium());
        assertTrue(CalldoradoApplication.getInstance(RuntimeEnvironment.getApplication())
                .getConfigs().getAdConfig().getPremium());
    }

    @Test
    public void savedPremiumStateStartsNoAds() {
        BillingManager.getInstance().savePremiumStatus(true);
        BillingManager.instance = null; // read back as on the next start

        assertTrue(BillingManager.getInstance().isPremium());
        InAppAdManager.getInstance().startAdsSdk(RuntimeEnvironment.getApplication(), 1, 100);
        // With premium saved, startAdsSdk leaves adsSdk null, unlike the first test, where it is
        // set.
        assertNull(InAppAdManager.getInstance().adsSdk);
    }
}
