/*
 * Shows a screen for choosing among the themes in AppThemeManager. onCreate applies the current
 * theme, inflates the layout, adds one tappable preview per themePreviews entry tagged with its
 * index, and scrolls the strip toward the current theme. A tap saves that index at once and
 * recolors the header, the preview card and the selector highlights. The window-insets listener
 * sets margins and padding and fills a column with as many sticker views as the leftover height
 * allows. The result is RESULT_OK on back only when the selection differs from the theme at
 * opening.
 */
package com.dorsalia.events.planner.calendar.apptheme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.ScreenConfiguration;

public class SelectorActivity extends FragmentActivity {

    /**
     * The theme index last tapped. It starts equal to originalTheme, the theme when the screen
     * opened, and onBackPressed compares the two.
     */
    public int selectedTheme;
    public int originalTheme;

    public FrameLayout previewFrame;
    /**
     * The option whose R.id.e0 child is visible; the click listener hides that child on the old
     * option before showing it on the new one.
     */
    public FrameLayout selectedOption;
    public FrameLayout leftHighlight;
    public FrameLayout rightHighlight;

    public LinearLayout topContainer;
    public LinearLayout contentContainer;
    public LinearLayout optionsContainer;
    public LinearLayout indicatorContainer;

    /**
     * Becomes true only once both the top and bottom insets arrive non-zero; after that,
     * applyInsets ignores further dispatches.
     */
    public boolean insetsApplied = false;

    /**
     * OnClickListener for theme options, used to handle the selection of a new theme.
     * This listener allows the user to select a theme, which then updates the selected theme in the application.
     * It also handles UI updates, like changing the visibility of selection overlays.
     */
    public final View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tag is the Integer index set in addThemeOption. Saving comes before refreshTheme
            // because the highlight getters read AppThemeManager's cached theme, which saveTheme
            // updates.
            setSelectedTheme(v.getTag());
            AppThemeManager.getInstance().saveTheme(getSelectedTheme());

            refreshTheme();

            // Options from addThemeOption are FrameLayouts, so this swaps the visible R.id.e0
            // child; other view types skip the swap.
            if (v instanceof FrameLayout) {
                if (getSelectedOption() != null)
                    ((FrameLayout) getSelectedOption().findViewById(R.id.e0)).setVisibility(View.INVISIBLE);

                setSelectedOption((FrameLayout) v);
                ((FrameLayout) getSelectedOption().findViewById(R.id.e0)).setVisibility(View.VISIBLE);
            }
        }
    };

    private int getSelectedTheme() {
        return selectedTheme;
    }

    private FrameLayout getSelectedOption() {
        return selectedOption;
    }

    private void setSelectedTheme(final Object tag) {
        // Unboxing cast, so the tag must be a non-null Integer.
        selectedTheme = (int) tag;
    }

    private void setSelectedOption(final FrameLayout selectedOption) {
        this.selectedOption = selectedOption;
    }

    private void refreshTheme() {
        applyThemeColors();
    }

    /**
     * Applies the current theme style to the Activity,
     * together with the status bar and navigation bar settings for the theme.
     */
    private void applyInitialTheme() {
        AppThemeManager.applyTheme(this, true);
    }

    /**
     * Applies the appropriate theme colors and settings to the activity.
     * This includes updating the system UI flags and background drawables.
     * Also updates the drawables of the selector highlights accordingly.
     */
    private void applyThemeColors() {

        boolean configureDarkSystemUI;
        int systemUi = getWindow().getDecorView().getSystemUiVisibility();

        // The status bar flag follows the same theme 7 rule as AppThemeManager.applyWindowColors,
        // and the resulting boolean is then passed to setLightNavigationBars.
        if (selectedTheme == 7) {
            systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUi);
            configureDarkSystemUI = true;
        } else {
            systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUi);
            configureDarkSystemUI = false;
        }

        EdgeToEdgeHelper.setLightNavigationBars(getWindow(), configureDarkSystemUI);

        // Header and card use selectedTheme directly, while the two highlights use
        // AppThemeManager's cached theme; they match because the click listener saves before
        // recoloring. Each view is skipped when the layout lacks it.
        if (contentContainer != null)
            contentContainer.setBackground(ContextCompat.getDrawable(this, AppThemeManager.getHeaderDrawable(selectedTheme)));

        if (previewFrame != null)
            previewFrame.setBackgroundResource(AppThemeManager.getCardDrawable(selectedTheme));

        if (leftHighlight != null)
            leftHighlight.setBackgroundResource(AppThemeManager.getSelectorLeftDrawable());

        if (rightHighlight != null)
            rightHighlight.setBackgroundResource(AppThemeManager.getSelectorRightDrawable());

    }

    private void applyBottomMargin(final int bottomInset) {
        if (topContainer != null) {
            // Assumes topContainer has margin layout params. Only the bottom margin is given a
            // value, and the other three become 0.
            final ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            params.setMargins(0, 0, 0, bottomInset);
            topContainer.requestLayout();
        }
    }

    /**
     * UI configurations based on system insets.
     *
     * @param topInset The top inset of the window.
     * @param bottomInset The bottom inset of the window.
     */
    private void applyInsets(final int topInset, final int bottomInset) {

        // If either inset is 0, the flag stays false and the next dispatch redoes all of this. For
        // example, a dispatch of top 0 and bottom 48 followed by one of top 63 and bottom 48 runs
        // the work twice.
        if (insetsApplied) return;

        if (topInset != 0 && bottomInset != 0) {
            insetsApplied = true;
        }


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Negative insets are clamped to 0 for the margin but passed unchanged to the padding and
        // sticker calculations.
        applyBottomMargin(Math.max(bottomInset, 0));
        applyContentPadding(topInset);
        addStickerRow(topInset, bottomInset);

    }


    /**
     * The width argument becomes the view's height, and the view's width fills the container.
     * Every sticker except the first gets a top margin of R.dimen.d. The drawable number cycles
     * from 1 to 5: index 0 gives 1, index 4 gives 5, and index 5 gives 1 again.
     */
    public final void addStickerView(int width, int index) {

        if (indicatorContainer == null) return;

        final View sticker = new View(this);
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        int margin = (index == 0) ? 0 : (int) GraphicUtils.getDimension(getResources(), R.dimen.d);
        layoutParams.setMargins(0, margin, 0, 0);
        sticker.setLayoutParams(layoutParams);
        Drawable stickerDrawable = StickerUtil.getStickerDrawable(this, (index % 5) + 1, false);
        sticker.setBackground(stickerDrawable);
        indicatorContainer.addView(sticker);
    }

    /**
     * Add a single theme option view to the options container.
     *
     * @param index    Theme index
     * @param inflater Layout inflater
     * @param selected Whether this theme is currently selected
     */
    public final void addThemeOption(int index, LayoutInflater inflater, boolean selected) {
        // Inflated with the container for layout params but not attached, then added at the end.
        // The tag carries the index that the click listener reads back.
        final FrameLayout themeOption = (FrameLayout) inflater.inflate(
                R.layout.c0, optionsContainer, false);
        themeOption.setBackgroundResource(AppThemeManager.themePreviews[index]);
        themeOption.setOnClickListener(themeClickListener);
        themeOption.setTag(index);

        if (selected) {
            final FrameLayout selectionOverlay = themeOption.findViewById(R.id.e0);
            selectionOverlay.setVisibility(View.VISIBLE);
            selectedOption = themeOption;
        }

        optionsContainer.addView(themeOption);
    }

    /**
     * Adds sticker views to the indicator container, calculating how many stickers
     * fit in the available vertical space.
     */
    public final void addStickerRow(int topInset, int bottomInset) {
        // Clearing first keeps repeated inset dispatches from stacking sticker views.
        if (indicatorContainer != null)
            indicatorContainer.removeAllViews();
        final Resources resources = getResources();
        final int headerHeight = (int) GraphicUtils.dpToPixels(resources, 72);
        final int scrollPadding = (int) GraphicUtils.getDimension(resources, R.dimen.r)
                + (int) GraphicUtils.getDimension(resources,
                R.dimen.t);
        final int separatorHeight = (int) GraphicUtils.dpToPixels(resources, 2);
        final int optionsHeight = (int) GraphicUtils.getDimension(resources,
                R.dimen.h)
                + (int) GraphicUtils.getDimension(resources,
                R.dimen.d) * 2;
        final int actionSectionHeight = (int) GraphicUtils.dpToPixels(resources, 92)
                + (int) GraphicUtils.getDimension(resources,
                R.dimen.u);

        // The space left for stickers is the screen height minus the insets and the fixed heights
        // above. Integer division by width truncates: 700 px left with 200 px stickers gives 3,
        // and a remainder smaller than one width, or a negative one, gives none.
        int remainingHeight = ScreenConfiguration.getScreenSize(this).y -
                (topInset + bottomInset + headerHeight + scrollPadding + separatorHeight
                        + optionsHeight + actionSectionHeight);
        int width = (int) GraphicUtils.dpToPixels(resources, 68);
        int numberOfStickers = remainingHeight / width;
        for (int i = 0; i < numberOfStickers; i++) {
            addStickerView(width, i);

        }
    }

    public final void addThemeOptions() {
        final int currentTheme = AppThemeManager.getInstance().getCurrentTheme();
        final int themePreviewsCount = AppThemeManager.themePreviews.length;
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < themePreviewsCount; i++) {
            // The option equal to the stored theme starts marked as selected; no option is marked
            // if the stored number is outside the array.
            addThemeOption(i, inflater, currentTheme == i);
        }
    }

    public final void scrollToSelectedTheme(HorizontalScrollView selectorScrollView) {
        // The offset is (theme - 1) × 100 dp passed through dpToPixels, so themes 0 and 1 give no
        // scroll and theme 3 scrolls by 200 dp.
        final int width =
                (int) GraphicUtils.dpToPixels(getResources(), (AppThemeManager.getInstance().getCurrentTheme() - 1) * 100);
        if (width > 0)
            selectorScrollView.scrollTo(width, selectorScrollView.getBottom());
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

        applyInsets(systemBars.top, systemBars.bottom);
        // Consumed insets are not passed on to child views, because this listener handles them
        // itself.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Applies padding to the content container, based on the top inset.
     */
    public final void applyContentPadding(int top) {
        if (contentContainer != null) {
            int offset = (int) GraphicUtils.getDimension(getResources(), R.dimen.s);
            contentContainer.setPadding(0, top + offset, 0, offset);
            contentContainer.requestLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // The RESULT_CANCELED set in onCreate stays unless the last tapped theme differs from the
        // one at opening. Tapping away and back to the original still returns cancelled, even
        // though every tap was saved.
        if (selectedTheme != originalTheme)
            setResult(Activity.RESULT_OK);

        super.onBackPressed();
    }

    /**
     * onCreate called when activity is first created.
     * Enables edge-to-edge mode, applies the theme, sets the content layout,
     * applies insets for status and navigation bars, and initializes UI components.
     *
     * @param savedInstanceState Bundle containing saved state information
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);

        applyInitialTheme();

        setContentView(R.layout.d0);

        setResult(Activity.RESULT_CANCELED);

        originalTheme = AppThemeManager.getInstance().getCurrentTheme();
        setSelectedTheme(originalTheme);
        topContainer = findViewById(R.id.k0);
        contentContainer = findViewById(R.id.k5);
        previewFrame = findViewById(R.id.j5);

        optionsContainer = findViewById(R.id.l5);
        if (optionsContainer != null)
            addThemeOptions();

        final HorizontalScrollView selectorScrollView = findViewById(R.id.N4);
        if (selectorScrollView != null)
            selectorScrollView.post(() -> scrollToSelectedTheme(selectorScrollView));

        leftHighlight = findViewById(R.id.d3);
        rightHighlight = findViewById(R.id.k3);
        indicatorContainer = findViewById(R.id.L4);

        // Runs after all views are looked up, since it skips any that are still null.
        applyThemeColors();

        // Registered last, because the listener triggers applyInsets, which needs topContainer,
        // contentContainer and indicatorContainer to be found already.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), this::onApplyWindowInsets);
    }

}
