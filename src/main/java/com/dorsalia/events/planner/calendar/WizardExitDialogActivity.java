/*
 * Confirmation screen that returns RESULT_OK when the R3 area is tapped and RESULT_CANCELED on
 * every other exit. onCreate sets the cancelled result first, and the Z area and the back handler
 * finish with it explicitly. For users without premium it sizes its ad container to 40% of the
 * screen height, starts ads with that height and polls for a banner. Once an adaptive banner is
 * ready, its view goes into the container. The banner is paused and resumed with the activity, and
 * onDestroy drops pending polls, then detaches and destroys it.
 */
package com.dorsalia.events.planner.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.dorsalia.events.planner.calendar.ads.InAppAdManager;
import com.dorsalia.events.planner.calendar.payments.BillingManager;
import com.dorsalia.events.planner.calendar.util.AndroidUtils;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.pelririx.adssdk.ads.model.ads.AdModel;
import com.pelririx.adssdk.ads.model.ads.BannerAdModel;
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class WizardExitDialogActivity extends AppCompatActivity {
    public RelativeLayout container;
    /**
     * Set only when an adaptive banner has been inserted; null otherwise and after destroyAdView.
     */
    public AdManagerAdView adView;
    /**
     * Counts banner polls and is never reset, so the limit of 10 applies over the activity's whole
     * life.
     */
    public int retryCount = 0;
    /**
     * Bound to the looper of the thread that creates the activity. It runs the delayed banner
     * polls, and onDestroy clears it.
     */
    private final Handler retryHandler = new Handler();

    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void registerBackHandler() {
        // Back presses finish with RESULT_CANCELED through the same path as the cancel area.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancelActivity(WizardExitDialogActivity.this);
            }
        });
    }

    private void loadBannerAd() {
        // With no ads SDK instance, the missing manager is recorded as an exception and no banner
        // is tried or retried.
        if (InAppAdManager.getInstance().adsSdk == null) {
            Crashlytics.recordException(new NullPointerException("adManager is null"));
            return;
        }
        AdModel nextBannerAd = InAppAdManager.getInstance().adsSdk.getNextBannerAd();

        // Any banner model makes the b1 area visible, but only a GamAdaptiveAdModel supplies a
        // view to insert into the container.
        if (nextBannerAd instanceof BannerAdModel) {
            BannerAdModel bannerAdModel = (BannerAdModel) nextBannerAd;
            findViewById(R.id.b1).setVisibility(View.VISIBLE);

            ViewGroup adContainerView = (RelativeLayout) findViewById(R.id.u);
            if (bannerAdModel instanceof GamAdaptiveAdModel) {
                adView = ((GamAdaptiveAdModel) bannerAdModel).getAdManagerAdView();
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
            }
        } else {
            // retry until a banner is available, at most 10 times
            if (retryCount++ < 10) {
                retryHandler.postDelayed(this::loadBannerAd, 500);
            }
        }
    }

    public static void cancelActivity(WizardExitDialogActivity wizardExitDialogActivity) {
        wizardExitDialogActivity.finishCancelled();
    }

    /**
     * The view is removed from its parent before destroy, so the layout no longer holds it. The
     * field is cleared whether or not a view existed.
     */
    public final void destroyAdView() {
        if (adView != null) {
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView.destroy();
        }

        adView = null;
    }

    public void cancelClick(View view) {
        finishCancelled();
    }

    public void okClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        // Cancelled is the default, so only okClick reports RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.j0);

        FrameLayout frameLayout = findViewById(R.id.R3);
        if (frameLayout != null) {
            frameLayout.setOnClickListener(this::okClick);
        }

        FrameLayout frameLayout2 = findViewById(R.id.Z);
        if (frameLayout2 != null) {
            frameLayout2.setOnClickListener(this::cancelClick);
        }

        EdgeToEdgeHelper.setLightNavigationBars(getWindow(), false);

        container = findViewById(R.id.u);
        // A value in dp: for example, a screenHeightDp of 800 gives 320. That number is passed to
        // startAds and, through AndroidUtils.dpToPixels, sets the container height.
        int containerHeight = (int) (getResources().getConfiguration().screenHeightDp * 0.4f);

        // set height to 40% of screen height
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = (int) AndroidUtils.dpToPixels(getResources(), containerHeight);
        container.setLayoutParams(params);

        // Premium users get no ads and no banner polling; the container keeps its 40% height.
        if (!BillingManager.getInstance().isPremium()) {
            InAppAdManager.getInstance().startAds(this, containerHeight);
            loadBannerAd();
        }

        registerBackHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending banner polls are dropped before the ad view is destroyed, so no poll runs after
        // the activity is gone.
        retryHandler.removeCallbacksAndMessages(null);
        destroyAdView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad view, when present, follows the activity's pause and resume.
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }
}
