/*
 * Full-screen exit confirmation whose result tells the caller whether to leave. OK finishes with
 * RESULT_OK, while the cancel button and back both go through cancelAndFinish with
 * RESULT_CANCELED. For users who are not premium, and only when the ads SDK exists, onCreate turns
 * native ad preloading off and shows the SDK's current native ad. That ad is bound into either an
 * AppLovin layout or a Google Ad Manager layout, and if none is ready the screen polls again every
 * 500 ms. cancelAndFinish turns preloading back on.
 */
package com.dorsalia.events.planner.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.dorsalia.events.planner.calendar.ads.InAppAdManager;
import com.dorsalia.events.planner.calendar.payments.BillingManager;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.pelririx.adssdk.ads.model.ads.AdModel;
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel;
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel;
import com.pelririx.adssdk.ads.model.ads.NativeAdModel;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import timber.log.Timber;

public class ExitDialogActivity extends AppCompatActivity {
    /**
     * Counts the delayed retries that showNativeAd has already scheduled; at most 10 are
     * scheduled.
     */
    public int retryCount = 0;
    /**
     * Carries the delayed retry posts; onDestroy clears its queue.
     */
    private final Handler retryHandler = new Handler();

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        // SDK exceptions are swallowed so that the activity still finishes.
        try {
            if (InAppAdManager.getInstance().adsSdk != null) {
                InAppAdManager.getInstance().adsSdk.setNativeAdPreloading(true);
            }
        } catch (Exception e) {
            // ignore exception
        }
        finish();
    }

    public final void hideIcon() {
        ImageView iconView = findViewById(R.id.Y0);
        iconView.setVisibility(View.GONE);
    }

    public final void registerBackCallback() {
        // The callback is registered as enabled, so back always goes through cancelAndFinish and
        // restores preloading before finishing.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancelAndFinish();
            }
        });
    }

    public final MaxNativeAdView buildMaxNativeAdView() {
        // Uses the same title, body, icon, media and call-to-action ids as renderGamNativeAd, so
        // both ad types fill the same container.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.R)
                .setTitleTextViewId(R.id.t)
                .setBodyTextViewId(R.id.r)
                .setIconImageViewId(R.id.q)
                .setMediaContentViewGroupId(R.id.v)
                .setCallToActionButtonId(R.id.s)
                .build();

        return new MaxNativeAdView(binder, this);
    }

    public final void renderGamNativeAd(NativeAd nativeAd, LayoutInflater inflater,
                                   RelativeLayout container) {
        if (nativeAd == null) {
            return;
        }
        try {
            // All asset views are bound and filled before setNativeAd is called. Any failure is
            // logged before removeAllViews runs, which leaves the container unchanged.
            final NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.Q, null);
            adView.setMediaView((MediaView) adView.findViewById(R.id.v));
            adView.setHeadlineView(adView.findViewById(R.id.t));
            adView.setBodyView(adView.findViewById(R.id.r));
            adView.setCallToActionView(adView.findViewById(R.id.s));
            adView.setIconView(adView.findViewById(R.id.q));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // The icon is optional, and the icon view is left as inflated when the ad has none.
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            }
            adView.setNativeAd(nativeAd);
            container.removeAllViews();
            container.addView(adView);
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    public final void showNativeAd() {
        final ExitDialogActivity activity = this;
        // A missing SDK is recorded as a non-fatal exception, and no retry is scheduled.
        if (InAppAdManager.getInstance().adsSdk == null) {
            Crashlytics.recordException(new NullPointerException("adManager is null"));
            return;
        }
        AdModel adModel = InAppAdManager.getInstance().adsSdk.getNativeAd();
        // Anything other than a NativeAdModel, including null, is treated as not loaded yet and
        // goes to the retry branch.
        if (adModel instanceof NativeAdModel) {
            NativeAdModel ad = (NativeAdModel)adModel;
            // The ad area is shown and the default icon hidden before either ad type renders.
            findViewById(R.id.b1).setVisibility(View.VISIBLE);
            hideIcon();
            RelativeLayout adViewContainer = findViewById(R.id.u);
            if (ad instanceof ApplovinNativeAdModel) {
                MaxNativeAdView nativeAdView = buildMaxNativeAdView();
                MaxAd al = ((ApplovinNativeAdModel)ad).getAd();
                // If the AppLovin model holds no MaxAd, the empty template is still placed in the
                // container.
                if (al != null) {
                    InAppAdManager.getInstance().adsSdk.renderCustomTemplate(nativeAdView, al);
                }
                adViewContainer.removeAllViews();
                adViewContainer.addView(nativeAdView);
            } else if (ad instanceof GamNativeAdModel) {
                GamNativeAdModel gamModel = (GamNativeAdModel)ad;
                renderGamNativeAd(gamModel.getAd(), getLayoutInflater(), adViewContainer);
            }
        } else {
            // the ad may not be loaded yet, so retry a limited number of times
            if (retryCount++ < 10) {
                // The check sees retryCount 0 through 9, so at most 10 retries run, ending about 5
                // seconds after the first attempt, for 11 attempts in all.
                retryHandler.postDelayed(() -> activity.showNativeAd(), 500);
            }
        }
    }

    public void cancelClick(View view) {
        cancelAndFinish();
    }

    public void okClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        // Set as the default so that every finish path other than okClick reports cancel.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.C);
        FrameLayout btnOK = findViewById(R.id.R3);
        if (btnOK != null) {
            btnOK.setOnClickListener(this::okClick);
        }
        FrameLayout btnCancel = findViewById(R.id.Z);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(this::cancelClick);
        }
        EdgeToEdgeHelper.setLightNavigationBars(getWindow(), false);
        // Premium users, and sessions without an SDK, see no ad, and preloading is left as it was.
        if (!BillingManager.getInstance().isPremium() && InAppAdManager.getInstance().adsSdk != null) {
            InAppAdManager.getInstance().adsSdk.setNativeAdPreloading(false);
            showNativeAd();
        }
        registerBackCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending retries so showNativeAd never runs on a destroyed activity.
        retryHandler.removeCallbacksAndMessages(null);
    }
}
