/*
 * Runs onboarding as a pager of steps whose page is changed by the next button and by the
 * permission callback, because swiping is disabled. Each page change updates the shared
 * currentPage, the button label and the window colours, and records a step in a progress tracker
 * that is created on first use. On the permissions page the next button asks the permissions
 * fragment to request permissions instead of advancing. That fragment's grant callback brings this
 * activity back to the front and jumps to the third page. Onboarding ends through
 * finishOnboarding, which opens the countdown widget screen, or through the exit dialog, whose OK
 * result finishes the activity.
 */
package com.dorsalia.events.planner.calendar.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.CountdownWidget;
import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.SimpleDialog;
import com.dorsalia.events.planner.calendar.WizardExitDialogActivity;
import com.dorsalia.events.planner.calendar.ads.InAppAdManager;
import com.dorsalia.events.planner.calendar.analytics.AnalyticsHelper;
import com.dorsalia.events.planner.calendar.broadcast.IPendingTask;
import com.dorsalia.events.planner.calendar.notifications.NotificationChannelHelper;
import com.dorsalia.events.planner.calendar.util.AppLifeManager;
import com.dorsalia.events.planner.calendar.util.CookiePolicy;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.calldorado.Calldorado;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Onboarding welcome screen.
 *
 * <p>Uses {@link ViewPager2} managed by {@link HomeFragmentAdapter} to page between
 * welcome steps, updating the next button and page styling, and finishes onboarding
 * by opening the countdown widget screen.</p>
 *
 *  @see HomeFragmentAdapter
 */
public class WelcomeActivity extends AppCompatActivity implements IPendingTask, IPermissionsGranted, SimpleDialog.Callback {
    /**
     * Index of the page that holds PermissionsFragmentNew; goToNextPage and getPermissionsProgress
     * cast the adapter's fragment at this index to that type.
     */
    private static final int PERMISSIONS_PAGE_INDEX = 1;
    /**
     * The page that gets the dark window style in applyPageStyle, and the page that
     * onPermissionsGranted jumps to.
     */
    public static int THIRD_PAGE_INDEX = 2;
    public ViewPager2 pager;
    public FrameLayout nextButton;
    public TextView nextButtonText;
    public FrameLayout rootLayout;
    public LinearLayout backgroundLayout;
    public HomeFragmentAdapter adapter;
    public WormDotsIndicator dotsIndicator;
    /**
     * Copy of the pager's selected page, written only by pageChangeListener; back handling, the
     * next button and permission progress all branch on it.
     */
    public int currentPage = 0;
    /**
     * Created on the first page selection or at finish. The constructor gets whatever
     * getPermissionsProgress returned at that moment, which is -1 unless the permissions page is
     * the one selected.
     */
    public OnboardingProgressTracker progressTracker = null;

    /**
     * On the last page the button completes onboarding, and on any other page it advances. For
     * example, with 3 pages, page 2 finishes while pages 0 and 1 go through goToNextPage.
     */
    private void onNextClicked(View view) {
        if (currentPage == adapter.getItemCount() - 1) {
            finishOnboarding();
        } else {
            goToNextPage();
        }
    }

    /**
     * Finishes the onboarding flow:
     *
     * Records terms acceptance when the cookie policy applies.
     *
     * Registers notification channels on Android API 33+.
     *
     * Tracks the finished step, opens the countdown widget screen and finishes the activity.
     */
    public final void finishOnboarding() {
        if (CookiePolicy.isEuUser(getApplicationContext())) {
            CookiePolicy.setTermsAccepted(getApplicationContext());
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            NotificationChannelHelper notificationChannelHelper = NotificationChannelHelper.newInstance(CdwApp.getInstance());
            notificationChannelHelper.registerAllChannels();
        }
        // Also created here in case no page selection ever happened, since onPageSelected is the
        // only other place that creates it.
        if (progressTracker == null) {
            progressTracker = new OnboardingProgressTracker(getApplicationContext(), -1);
        }
        progressTracker.markStepCompleted("wfinished");
        AppLifeManager.setUpgraded();
        goBackToCountdownWidget();
        finish();
    }

    @Override
    public void runPendingTask(int keyEvent) {
        finish();
    }

    @Override
    public void onPermissionsGranted() {
        // restartWelcome brings this activity back to the top of its task, and then the pager
        // shows the third page.
        restartWelcome();
        pager.setCurrentItem(THIRD_PAGE_INDEX);
    }

    @Override
    public void onDialogResult(int result) {}

    public final void goBackToCountdownWidget() {
        Intent widgetIntent = new Intent(getApplicationContext(), CountdownWidget.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing widget screen in the task and removes the
        // activities above it, instead of stacking a new copy.
        widgetIntent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(widgetIntent);
    }

    public final void restartWelcome() {
        Intent onboardingIntent = new Intent(this, WelcomeActivity.class);
        onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(onboardingIntent);
    }

    /**
     * Handles back navigation:
     *
     * When the cookie policy does not apply, opens the countdown widget screen first.
     *
     * For steps 1/2: logs analytics and shows a custom exit dialog.
     *
     * For the last step: finishes onboarding.
     */
    @Override
    public void onBackPressed() {
        // This runs before the page checks, so for these users the widget screen is started even
        // when the exit dialog opens next.
        if (!CookiePolicy.isEuUser(CdwApp.getInstance())) {
            goBackToCountdownWidget();
        }
        if (currentPage == 0) {
            AnalyticsHelper.getInstance(this).logEvent("welcome_s1_back");
            openExitDialog();
            return;
        }
        if (currentPage == 1) {
            AnalyticsHelper.getInstance(this).logEvent("welcome_s2_back");
            openExitDialog();
            return;
        }
        // Reached only for pages from 2 on. On the last page, back acts like the finish button;
        // any page in between falls through to the default back handling.
        if (currentPage == adapter.getItemCount() - 1) {
            finishOnboarding();
            return;
        }
        super.onBackPressed();
    }

    public void openExitDialog() {
        // Launch failures are logged instead of thrown, so a back press cannot crash the activity.
        try {
            Intent i = new Intent(this, WizardExitDialogActivity.class);
            exitDialogLauncher.launch(i);
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> exitDialogLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onExitResult
            );

    /**
     * Only RESULT_OK closes onboarding; a cancel or any other code leaves the user on the current
     * page.
     */
    public final void onExitResult(@NonNull ActivityResult res) {
        if (res.getResultCode() == android.app.Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate. If super.onCreate throws, the error is
        // recorded and the activity closes without inflating the layout.
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            Crashlytics.recordException(e);
            finish();
            return;
        }
        AnalyticsHelper.getInstance(this).logEvent("welcome_started");
        try {
            // Calldorado setup failures are recorded but do not stop onboarding.
            configureCalldorado();
        } catch (Throwable e) {
            Crashlytics.recordException(e);
        }
        setContentView(R.layout.g0);

        pager = findViewById(R.id.W3);
        pager.registerOnPageChangeCallback(pageChangeListener);
        // Swiping is disabled so the steps move through the next button and the permission
        // callback, which means the permission request is not skipped by a swipe.
        pager.setUserInputEnabled(false);
        nextButton = findViewById(R.id.R3);
        nextButtonText = findViewById(R.id.S3);

        if (pager != null) {
            adapter = new HomeFragmentAdapter(this, this);
            pager.setAdapter(adapter);
            // Keeps up to two pages on each side of the current one attached.
            pager.setOffscreenPageLimit(2);
        }
        dotsIndicator = findViewById(R.id.u2);
        dotsIndicator.setViewPager2(pager);
        nextButton.setOnClickListener(this::onNextClicked);

        rootLayout = findViewById(R.id.l0);
        backgroundLayout = findViewById(R.id.m0);

        // Styles the first page before any page-change callback has fired.
        applyPageStyle(0);

        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), rootLayout);

        MainAppData mainAppData =  MainAppData.getInstanceWithContext(this);
        // The ad SDK starts only when this config value is 1. Ads get two columns and 40% of the
        // screen height in dp; for example, 800 dp gives 320.
        if(mainAppData.getLanguageSelectorPelririxAd() == 1)
        {
            int numberColumns = 2;
            int screenHeight = getResources().getConfiguration().screenHeightDp;
            int correctHeight = (int)((float)screenHeight * 0.4f);
            InAppAdManager.getInstance().startAdsSdk(getApplicationContext(), numberColumns, correctHeight);
        }


    }

    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // The last-page label is checked first, so if page 1 were the last page it would show
            // the finish label.
            if (position == adapter.getItemCount() - 1) {
                if (nextButtonText != null) nextButtonText.setText(R.string.Ak);
            } else if (position == 1) {
                if (nextButtonText != null) nextButtonText.setText(R.string.a);
            } else {
                if (nextButtonText != null) nextButtonText.setText(R.string.Qk);
            }
            applyPageStyle(position);
            // Queried before the tracker exists, so that a first creation on the permissions page
            // carries the permission progress.
            int modernPermissions = getPermissionsProgress();
            if (progressTracker == null) {
                progressTracker = new OnboardingProgressTracker(getApplicationContext(), modernPermissions);
            }
            // Step names are "step" plus the index; for example, the permissions page records
            // step1.
            progressTracker.markStepCompleted("step"+position);
        }
    };

    /**
     * Returns the permission fragment's layout result only while the permissions page is showing,
     * and -1 otherwise.
     */
    public final int getPermissionsProgress() {
        if (currentPage == PERMISSIONS_PAGE_INDEX) {
            PermissionsFragmentNew permissionsFragment = (PermissionsFragmentNew) adapter.getFragment(1);
            return permissionsFragment.updateLayoutForType();
        }
        return -1;
    }

    public void goToNextPage() {
        // On the permissions page the pager is not advanced here; it moves when
        // onPermissionsGranted jumps to the third page.
        if (currentPage == PERMISSIONS_PAGE_INDEX) {
            PermissionsFragmentNew permissionsFragment = (PermissionsFragmentNew) adapter.getFragment(PERMISSIONS_PAGE_INDEX);
            permissionsFragment.requestPermissions();
            return;
        }
        pager.setCurrentItem(currentPage + 1);
    }

    /**
     * Passes EULA and privacy policy acceptance to the Calldorado SDK.
     */
    private void configureCalldorado() {
        // Both the EULA and privacy policy conditions are recorded as accepted.
        Map<Calldorado.Condition, Boolean> statusMap = new HashMap<>();
        statusMap.put(Calldorado.Condition.EULA, true);
        statusMap.put(Calldorado.Condition.PRIVACY_POLICY, true);

        Calldorado.recordConditions(CdwApp.getInstance(), statusMap);

        Calldorado.setConsentFlag(CdwApp.getInstance(), !Calldorado.getConsentFlag(CdwApp.getInstance()));
    }

    public final void applyPageStyle(int position) {
        // The third page uses a dark bar colour with the light-icon flags cleared; every other
        // page uses a light colour with the flags set.
        if (position == THIRD_PAGE_INDEX) {
            int barColor = ContextCompat.getColor(this, R.color.g0);

            // The flags are read back from the decor view before each change, so the previous
            // change is kept.
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // Remove SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().setNavigationBarColor(barColor);

            systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // Remove SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().setStatusBarColor(barColor);

            // Sets the same icon appearance through EdgeToEdgeHelper as well as through the older
            // visibility flags.
            EdgeToEdgeHelper.setLightNavigationBars(getWindow(), false);
            EdgeToEdgeHelper.setLightStatusBars(getWindow(), false);

            if (rootLayout != null) {
                rootLayout.setBackgroundColor(barColor);
            }
            if (backgroundLayout != null) {
                backgroundLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.S0));
            }
            return;
        } else {
            int barColor = ContextCompat.getColor(this, R.color.x);

            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // Add SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().setNavigationBarColor(barColor);

            systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // Add SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            getWindow().setStatusBarColor(barColor);

            EdgeToEdgeHelper.setLightNavigationBars(getWindow(), true);
            EdgeToEdgeHelper.setLightStatusBars(getWindow(), true);

            if (rootLayout != null) {
                rootLayout.setBackgroundColor(barColor);
            }
            if (backgroundLayout != null) {
                // Page 0 gets its own background, and the other non-third pages share a second
                // one.
                backgroundLayout.setBackground(ContextCompat.getDrawable(this,
                        position == 0 ? R.drawable.Q0 : R.drawable.R0));
            }
            return;
        }
    }
}
