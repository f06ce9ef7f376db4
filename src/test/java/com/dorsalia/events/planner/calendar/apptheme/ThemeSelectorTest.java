/*
 * Tests SelectorActivity together with the AppThemeManager singleton. Container l5 holds one
 * option for each entry in themePreviews. A tap records a choice, and back finishes with RESULT_OK
 * only when the choice differs from the theme the screen opened with. The choice is saved under
 * "theme_id_key" in the "PREF_APP_THEME" preferences. Clearing AppThemeManager.instance makes the
 * next getInstance start fresh, so a saved id is read back as after a restart.
 */
package com.dorsalia.events.planner.calendar.apptheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dorsalia.events.planner.calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Choose an app theme: a tap saves the theme and the screens opened afterwards take its colours. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSelectorTest {

    @Before
    public void freshManager() {
        // Clears the static singleton before each test, so a theme chosen in one test does not
        // carry over into the next.
        AppThemeManager.instance = null;
    }

    @Test
    public void choosingTheSecondThemeSavesItAndTheNextScreenTakesItsColours() {
        ActivityController<SelectorActivity> controller = Robolectric.buildActivity(SelectorActivity.class).setup();
        SelectorActivity selector = controller.get();
        LinearLayout options = selector.findViewById(R.id.l5);
        assertEquals(AppThemeManager.themePreviews.length, options.getChildCount());

        options.getChildAt(1).performClick();
        // Back is what ends the screen and sets the result here; no separate save view is clicked.
        selector.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Context app = RuntimeEnvironment.getApplication();
        // The default -1 tells a missing entry apart from a saved theme 0.
        assertEquals(1, app.getSharedPreferences("PREF_APP_THEME", 0).getInt("theme_id_key", -1));

        AppThemeManager.instance = null; // a restart reads the saved choice back
        SelectorActivity next = Robolectric.buildActivity(SelectorActivity.class).setup().get();
        // Compares the resolved colour of statusBarColors[1] with the window's status bar colour,
        // so the new screen is shown to have taken the saved theme.
        assertEquals(ContextCompat.getColor(next, AppThemeManager.statusBarColors[1]), next.getWindow().getStatusBarColor());
    }

    @Test
    public void pickingTheOriginalThemeAgainLeavesTheResultCancelled() {
        SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class).setup().get();
        LinearLayout options = selector.findViewById(R.id.l5);

        // Tapping option 2 and then option 0 ends on the theme the screen opened with, so the
        // result stays cancelled despite the taps.
        options.getChildAt(2).performClick();
        options.getChildAt(0).performClick();
        selector.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
    }

    @Test
    public void aDarkThemeGetsLightStatusBarIconsAndTheStickersAreNotRepeated() {
        AppThemeManager.getInstance().saveTheme(1);
        SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class).setup().get();
        // false means the dark status bar icon appearance is off, so icons are drawn light over
        // theme 1's bar.
        assertFalse(WindowCompat.getInsetsController(selector.getWindow(), selector.getWindow().getDecorView()).isAppearanceLightStatusBars());

        // Insets are applied twice; equal child counts show the second pass does not add the
        // stickers again.
        selector.onApplyWindowInsets(selector.getWindow().getDecorView(), WindowInsetsCompat.CONSUMED);
        int stickers = selector.indicatorContainer.getChildCount();
        selector.onApplyWindowInsets(selector.getWindow().getDecorView(), WindowInsetsCompat.CONSUMED);
        assertEquals(stickers, selector.indicatorContainer.getChildCount());
    }
}
