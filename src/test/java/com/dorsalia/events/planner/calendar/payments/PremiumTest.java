package com.dorsalia.events.planner.calendar.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.ads.InAppAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Premium purchase (A25): without Play billing the app stays unpaid; a saved premium state stops ads. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void freshSingletons() {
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
        assertTrue(billing.startPayment(screen, "premium"));
        assertFalse(billing.isPremium());

        InAppAdManager.getInstance().startAdsSdk(RuntimeEnvironment.getApplication(), 1, 100);
        assertTrue(InAppAdManager.getInstance().adsSdk != null);
    }

    @Test
    public void savedPremiumStateStartsNoAds() {
        BillingManager.getInstance().savePremiumStatus(true);
        BillingManager.instance = null; // read back as on the next start

        assertTrue(BillingManager.getInstance().isPremium());
        InAppAdManager.getInstance().startAdsSdk(RuntimeEnvironment.getApplication(), 1, 100);
        assertNull(InAppAdManager.getInstance().adsSdk);
    }
}
