/*
 * Shows a language picker: a list of flags and labels, with the app's stored locale preselected.
 * Confirming returns the chosen code in the result extra "result_language" with RESULT_OK.
 * Otherwise the result stays RESULT_CANCELED. A back press clicks the OK button, so the screen
 * cannot be left until a language is chosen. For non-premium users it starts the shared ads SDK,
 * polls it for a banner and places that banner in bannerContainer. The ad view receives pause,
 * resume and destroy calls. When no language is stored yet, an animated arrow hints at the list;
 * the first choice removes it and starts the ads again.
 */
package com.dorsalia.events.planner.calendar.ads;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.payments.BillingManager;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.pelririx.adssdk.ads.model.ads.AdModel;
import com.pelririx.adssdk.ads.model.ads.BannerAdModel;
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;

public class LanguageSelectorActivity extends AppCompatActivity {

    public CustomAdapter languageAdapter;
    public AdManagerAdView adView;
    public RelativeLayout bannerContainer;
    /**
     * Set to 40% of screenHeightDp, so it is in dp. It is passed to the SDK as the banner height.
     */
    public int adHeightHint;
    /**
     * Counts banner polls across both entry points and is never reset.
     */
    public int adLoadAttempts = 0;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so retries
     * run on the UI thread.
     */
    private final Handler retryHandler = new Handler();
    /**
     * True below 650 dp of screen height; it picks which of two dimension resources pads the top
     * of the banner.
     */
    public boolean compactScreen;
    public LayoutInflater layoutInflater;
    /**
     * Order must match languageToIndex and the label and flag arrays built in onCreate, because
     * the adapter position indexes all of them.
     */
    public final String[] languageCodes = new String[]{"de", "en", "it", "fr", "es", "pt", "ru", "tr", "ar", "pl", "ja", "ko", "zh"};

    /**
     * Stays -1 until onCreate generates an id. showHintArrow assigns this id to the arrow, and
     * onFirstSelection uses it to find the arrow again.
     */
    public int hintViewId = -1;
    public View.OnClickListener backClickListener = this::confirmSelection;

    /**
     * Routing back through the OK button means that, with no selection, back shows the snackbar
     * instead of closing.
     */
    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ImageButton btnOk = findViewById(R.id.P4);
                if (btnOk != null) {
                    btnOk.callOnClick();
                }
            }
        });
    }

    /**
     * Detaches the view from its parent before destroying it; adView is null afterwards in every
     * case.
     */
    private void releaseAdView() {
        if (adView != null) {
            View parent = (View) adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView.destroy();
        }
        adView = null;
    }

    /**
     * INVALID_POSITION is -1, the same value the adapter uses for "nothing chosen".
     */
    public String getSelectedLanguageCode() {
        int selectedPosition = languageAdapter.getSelectedPosition();
        return selectedPosition != ListView.INVALID_POSITION ? languageCodes[selectedPosition] : null;
    }

    /**
     * Codes are matched exactly, so a value such as "en-US" falls through to the default. The
     * caller checks for an empty value first; a null argument would throw on the switch.
     */
    public final int languageToIndex(String languageCode) {
        switch (languageCode) {
            case "de":
                return 0;
            case "en":
                return 1;
            case "it":
                return 2;
            case "fr":
                return 3;
            case "es":
                return 4;
            case "pt":
                return 5;
            case "ru":
                return 6;
            case "tr":
                return 7;
            case "ar":
                return 8;
            case "pl":
                return 9;
            case "ja":
                return 10; // Japanese
            case "ko":
                return 11; // Korean
            case "zh":
                return 12; // Chinese
            default:
                return 1; // Default to English for unsupported languages
        }
    }

    /**
     * Runs for both the OK click and the back press.
     */
    public final void confirmSelection(View view) {
        String selectedlanguage = getSelectedLanguageCode();
        if (selectedlanguage != null) {
            Intent result = new Intent();
            result.putExtra("result_language", selectedlanguage);
            setResult(RESULT_OK, result);
            finish();
        } else {
            showSelectLanguageSnackbar(view);
        }
    }

    /**
     * Called by the adapter when the first box is checked while nothing was selected. The
     * CHANGE_APPEARING transition animates the banner when it is added to the container.
     */
    public void onFirstSelection() {
        View hintView = findViewById(hintViewId);
        if(hintView != null){
            hintView.setVisibility(View.GONE);
        }
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        bannerContainer.setLayoutTransition(transition);
        if(!BillingManager.getInstance().isPremium()){
            InAppAdManager.getInstance().startAds(this, adHeightHint);
            // The first poll is posted 50 ms after startAds is called.
            bannerContainer.postDelayed(this::loadBannerAd, 50);
        }
    }

    /**
     * Takes the next banner from the SDK. If the result is not a BannerAdModel, including null, it
     * schedules a retry.
     */
    public final void loadBannerAd() {
        // Records a non-fatal report instead of crashing when the SDK was never created, for
        // example after its start threw.
        if(InAppAdManager.getInstance().adsSdk == null){
            Crashlytics.recordException(new NullPointerException("adManager is null"));
            return;
        }
        AdModel ad = InAppAdManager.getInstance().adsSdk.getNextBannerAd();
        if (ad instanceof BannerAdModel) {
            BannerAdModel bam = (BannerAdModel) ad;
            // Top padding is applied to any BannerAdModel, even one that is not GAM adaptive and
            // so never gets attached.
            int heightPx = getResources().getDimensionPixelSize(compactScreen ? R.dimen.y : R.dimen.x);
            bannerContainer.setPadding(0, heightPx, 0, 0);
            if (bam instanceof GamAdaptiveAdModel) {
                adView = ((GamAdaptiveAdModel) bam).getAdManagerAdView();
                // Clearing the container first keeps at most one banner view in it.
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }
        } else {
            // Each call checks the counter and then increments it. Values 0 to 9 schedule a retry
            // and 10 does not, so there are at most 11 polls in total.
            if (adLoadAttempts++ < 10) {
                // No banner ready yet, retry shortly
                retryHandler.postDelayed(this::loadBannerAd, 500);
            }
        }
    }

    public final void showSelectLanguageSnackbar(View view) {
        // The message must be non-empty, because the first-letter span covers index 0 to 1.
        String message = getString(R.string.Gl);

        // Apply styles: bold text, larger first letter
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Optional: set size
        // Scales the first character of the 16 dp text by 1.5, which gives 24 dp.
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Create a custom Snackbar
        Snackbar snackbar = Snackbar.make(view, spannableString, Snackbar.LENGTH_SHORT);

        snackbar.setBackgroundTint(getColor(R.color.D));

        snackbar.setTextColor(Color.WHITE);

        // Move Snackbar to the top
        View snackbarView = snackbar.getView();
        ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
        // Only FrameLayout params are moved to the top. With any other parent the snackbar keeps
        // its default position.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.gravity = Gravity.TOP;
            // 144 dp converted to pixels for the current display density.
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, getResources().getDisplayMetrics());
            snackbarView.setLayoutParams(params);
        }

        snackbar.show();
    }

    public final void showHintArrow() {
        // The cast relies on the window's root view being a FrameLayout.
        FrameLayout rootView = (FrameLayout) findViewById(android.R.id.content).getRootView();

        // Create and add the AppCompatImageView
        AppCompatImageView appCompatImageView = new AppCompatImageView(this);

        // Giving the arrow hintViewId lets onFirstSelection find and hide it later.
        appCompatImageView.setId(hintViewId);
        appCompatImageView.setImageResource(R.drawable.S);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.TOP;

        // UPSIDE_DOWN_CAKE is API 34. From that level on, the arrow sits 157 dp from the top
        // instead of 150 dp.
        int backArrowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? 157 : 150,
                getResources().getDisplayMetrics());
        layoutParams.setMargins(0, backArrowHeight, 0, 0);

        appCompatImageView.setLayoutParams(layoutParams);

        rootView.addView(appCompatImageView);

        // Create and apply the animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(appCompatImageView, "translationX", 30f, 0f, 30f);
        animator.setDuration(500); // Set animation duration
        animator.setRepeatCount(ObjectAnimator.INFINITE); // Repeat indefinitely
        animator.setInterpolator(new AccelerateDecelerateInterpolator()); // Smooth in/out
        animator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate.
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);

        // Set Full Screen Mode
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // This call replaces the flags set just above, so LAYOUT_STABLE is dropped. The final
        // flags are LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        AppThemeManager.applyTheme(this, false, R.color.f0);
        setContentView(R.layout.K);
        // Generated before any showHintArrow call can run.
        hintViewId = View.generateViewId();
        // Makes cancellation the default outcome until confirmSelection replaces it.
        setResult(RESULT_CANCELED);

        bannerContainer = findViewById(R.id.u);
        layoutInflater = getLayoutInflater();
        Configuration configuration = getResources().getConfiguration();
        int screenHeight = configuration.screenHeightDp;
        compactScreen = screenHeight < 650;

        // Example: a screen height of 800 dp gives a hint of 320.
        adHeightHint = (int) (screenHeight * 0.4f);

        if(!BillingManager.getInstance().isPremium()){
            InAppAdManager.getInstance().startAds(this, adHeightHint);
            // The first poll runs at once; its retries cover an SDK that has no banner ready yet.
            loadBannerAd();
        }

        ImageButton btnOk = findViewById(R.id.P4);
        btnOk.setBackgroundResource(AppThemeManager.getCardDrawable());
        ImageViewCompat.setImageTintList(btnOk, ColorStateList.valueOf(AppThemeManager.getFallbackTextColor()));
        btnOk.setOnClickListener(backClickListener);

        ListView listView = findViewById(R.id.K2);

        // Labels must follow the order of languageCodes.
        String[] stringArray = {
                getString(R.string.Ck),
                getString(R.string.B),
                getString(R.string.Ik),
                getString(R.string.Bk),
                getString(R.string.Ol),
                getString(R.string.fl),
                getString(R.string.Dl),
                getString(R.string.Pl),
                getString(R.string.d),
                getString(R.string.el),
                getString(R.string.Jk),
                getString(R.string.Kk),
                getString(R.string.h),
        };

        // Flags are indexed in parallel with the labels and codes.
        int[] flagIcons = {
                R.drawable.w,
                R.drawable.u,
                R.drawable.x,
                R.drawable.v,

                R.drawable.D,
                R.drawable.B,
                R.drawable.C,
                R.drawable.E,
                R.drawable.G0,
                R.drawable.A,
                R.drawable.y,
                R.drawable.z,
                R.drawable.t
        };

        // The stored locale decides the preselection. An empty value leaves -1, which also
        // triggers the hint arrow below.
        String languageCode = MainAppData.getInstanceWithContext(this).getLocaleApp();
        int selectedPosition = -1;
        if (!(TextUtils.isEmpty(languageCode))) {
            selectedPosition = languageToIndex(languageCode);
        }
        languageAdapter = new CustomAdapter(this, stringArray, flagIcons, selectedPosition);
        listView.setAdapter(languageAdapter);

        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), findViewById(R.id.k0));

        registerBackHandler();

        if(selectedPosition == -1){
            // Posted on the list's message queue with a 100 ms delay, so it runs after onCreate
            // has finished.
            listView.postDelayed(this::showHintArrow, 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending retry, so loadBannerAd does not run after
        // destruction.
        retryHandler.removeCallbacksAndMessages(null);
        releaseAdView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the activity's lifecycle to the attached ad view.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
