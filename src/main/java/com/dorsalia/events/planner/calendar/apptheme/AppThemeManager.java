/*
 * Maps a stored theme number to style, color and drawable resource IDs and applies them to
 * activity windows. A lazily created singleton caches the theme number; it is read from the
 * PREF_APP_THEME preferences on first use and written back by saveTheme. Fourteen parallel arrays
 * hold eight entries each, and most getters index them by the cached number. A few getters instead
 * branch on specific numbers such as 1, 6 or 7. applyTheme sets the decor background, applies the
 * style, and then sets the status and navigation bar colors and icon modes.
 */
package com.dorsalia.events.planner.calendar.apptheme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;

import timber.log.Timber;

/**
 * theme helper
 */
public class AppThemeManager {

    /**
     * Index i of this array and of every array below belongs to theme i, so a new theme needs an
     * entry at the same position in all of them.
     */
    public static final int[] themeStyles = {
            R.style.c,
            R.style.d,
            R.style.e,
            R.style.f,
            R.style.g,
            R.style.h,
            R.style.i,
            R.style.j
    };

    /**
     * Its length decides how many theme options SelectorActivity inflates.
     */
    public static int[] themePreviews = {
            R.drawable.F,
            R.drawable.T,
            R.drawable.Y,
            R.drawable.d0,
            R.drawable.i0,
            R.drawable.n0,
            R.drawable.s0,
            R.drawable.x0
    };

    public static final int[] statusBarColors = {
            R.color.v,
            R.color.F,
            R.color.I,
            R.color.L,
            R.color.P,
            R.color.S,
            R.color.V,
            R.color.Y
    };

    public static final int[] accentColors = {
            R.color.w,
            R.color.E,
            R.color.J,
            R.color.N,
            R.color.R,
            R.color.g0,
            R.color.U,
            R.color.X
    };

    /**
     * Several themes point at the same color resource here, so changing that resource changes all
     * of them.
     */
    public static final int[] textColors = {
            R.color.e0,
            R.color.E,
            R.color.b,
            R.color.e0,
            R.color.e0,
            R.color.e0,
            R.color.W,
            R.color.I
    };

    public static final int[] buttonColors = {
            R.color.e0,
            R.color.E,
            R.color.b,
            R.color.K,
            R.color.O,
            R.color.u,
            R.color.W,
            R.color.X
    };

    public static final int[] bottomBarColors = {
            R.color.v,
            R.color.F,
            R.color.I,
            R.color.L,
            R.color.P,
            R.color.S,
            R.color.V,
            R.color.X
    };

    public static final int[] toolbarColors = {
            R.color.t,
            R.color.G,
            R.color.H,
            R.color.M,
            R.color.Q,
            R.color.T,
            R.color.V,
            R.color.I
    };

    public static final int[] iconColors = {
            R.color.w,
            R.color.E,
            R.color.J,
            R.color.N,
            R.color.R,
            R.color.g0,
            R.color.W,
            R.color.X
    };

    public static final int[] dividerColors = {
            R.color.u,
            R.color.E,
            R.color.H,
            R.color.K,
            R.color.O,
            R.color.u,
            R.color.V,
            R.color.X
    };

    public static final int[] headerDrawables = {
            R.drawable.H,
            R.drawable.V,
            R.drawable.a0,
            R.drawable.f0,
            R.drawable.k0,
            R.drawable.p0,
            R.drawable.u0,
            R.drawable.z0
    };

    public static final int[] cardDrawables = {
            R.drawable.G,
            R.drawable.U,
            R.drawable.Z,
            R.drawable.e0,
            R.drawable.j0,
            R.drawable.o0,
            R.drawable.t0,
            R.drawable.y0
    };

    public static final int[] selectorLeftDrawables = {
            R.drawable.I,
            R.drawable.W,
            R.drawable.b0,
            R.drawable.g0,
            R.drawable.l0,
            R.drawable.q0,
            R.drawable.v0,
            R.drawable.A0
    };

    public static final int[] selectorRightDrawables = {
            R.drawable.J,
            R.drawable.X,
            R.drawable.c0,
            R.drawable.h0,
            R.drawable.m0,
            R.drawable.r0,
            R.drawable.w0,
            R.drawable.B0
    };

    /**
     * -1 means not loaded yet. getCurrentTheme fills it from preferences on the first read, and
     * saveTheme overwrites it directly.
     */
    public int currentTheme = -1;
    public static AppThemeManager instance = null;

    public AppThemeManager() {
    }


    // Returns AppThemeManager object
    public static AppThemeManager getInstance() {
        // Created lazily; the instance and its cached theme are shared by every static getter.
        if (instance == null) {
            instance = new AppThemeManager();
        }
        return instance;
    }

    public static int getPreviewDrawable() {
        // Index 7 is the only theme with its own preview drawable; every other index shares one.
        return (getInstance().getCurrentTheme() == 7) ? R.drawable.J0 : R.drawable.K0;
    }

    public static int getPreviewIconDrawable() {
        return (getInstance().getCurrentTheme() == 7) ? R.drawable.H0 : R.drawable.I0;
    }

    public static int getHeaderDrawable() {
        int theme = getInstance().getCurrentTheme();
        // A theme number above the array length selects entry 0; otherwise the cached number is
        // the index, so theme 3 returns the fourth header drawable.
        return headerDrawables[(theme > headerDrawables.length) ? 0 : theme];
    }

    /**
     * Uses the caller's theme number rather than the cached one, with the same index rule.
     */
    public static int getHeaderDrawable(int theme) {
        return headerDrawables[(theme > headerDrawables.length) ? 0 : theme];
    }

   
    /**
     * Order: decor background, then the style with force=true so its attributes override the
     * activity's theme, then the bar colors. SelectorActivity calls this before setContentView, so
     * its inflated views resolve the applied style. A null activity is logged and ignored.
     */
    public static void applyTheme(Activity activity, boolean withTopInset) {

        if (activity == null) {
            Timber.e("Error: Activity can't be NULL");
            return;
        }

        activity.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(activity, R.color.i0));
        activity.getTheme().applyStyle(getThemeStyle(), true);

        // The background resource is resolved to a color int here, and that color is what
        // applyWindowColors receives as bgResId.
        applyWindowColors(activity, withTopInset, ContextCompat.getColor(activity, R.color.i0));
    }


    /**
     * Same as the two-argument version, but uses the caller's background color resource instead of
     * R.color.i0.
     */
    public static void applyTheme(Activity activity, boolean withTopInset, int bgResId) {

        if (activity == null) {
            Timber.e("Error: Activity can't be NULL");
            return;
        }

        activity.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(activity, bgResId));
        activity.getTheme().applyStyle(getThemeStyle(), true);

        applyWindowColors(activity, withTopInset, ContextCompat.getColor(activity, bgResId));
    }

    /**
     * With withTopInset, the status bar gets the theme's status-bar color, and dark icons only for
     * theme 7. Without it, the status bar takes the background color and always gets dark icons.
     * The navigation bar always takes the background color with dark icons. bgResId goes straight
     * to setStatusBarColor and setNavigationBarColor, so it must already be a color value.
     */
    public static void applyWindowColors(Activity activity, boolean withTopInset, int bgResId) {

        boolean useDarkStatusBarIcons;

        if (withTopInset) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, getStatusBarColor()));
            int theme = AppThemeManager.getInstance().getCurrentTheme();
            // Read-modify-write keeps every other system UI flag already set on the decor view.
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();

            if (theme == 7) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                useDarkStatusBarIcons = true;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                useDarkStatusBarIcons = false;
            }
        } else {
            activity.getWindow().setStatusBarColor(bgResId);
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            useDarkStatusBarIcons = true;
        }

        // Sets the same icon mode a second time through EdgeToEdgeHelper, in addition to the View
        // flags above.
        EdgeToEdgeHelper.setLightStatusBars(activity.getWindow(), useDarkStatusBarIcons);


        activity.getWindow().setNavigationBarColor(bgResId);
        // Re-read after the status-bar write, so both light flags end up set together.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        EdgeToEdgeHelper.setLightNavigationBars(activity.getWindow(), true);
    }


    public static int getSelectorLeftDrawable() {
        int theme = getInstance().getCurrentTheme();
        return selectorLeftDrawables[(theme > selectorLeftDrawables.length) ? 0 : theme];
    }

    public static int getSelectorRightDrawable() {
        int theme = getInstance().getCurrentTheme();
        return selectorRightDrawables[(theme > selectorRightDrawables.length) ? 0 : theme];
    }

    /**
     * The first read loads from preferences through the CdwApp instance; on a fresh install with
     * no stored key this gives 0. Later reads return the cached number.
     */
    public int getCurrentTheme() {
        if (currentTheme < 0) {
            currentTheme = loadTheme(CdwApp.getInstance());
        }
        return currentTheme;
    }

    /**
     * This getter and the other single-color getters below give theme 7 (theme 6 for
     * getSubtleColor) its own resource and map every other theme to R.color.e0.
     */
    public static int getPrimaryColor() {
        return (getInstance().getCurrentTheme() == 7) ? R.color.J : R.color.e0;
    }

    public static int getSecondaryColor() {
        return (getInstance().getCurrentTheme() == 7) ? R.color.d : R.color.e0;
    }

    public static int getAccentColor() {
        int theme = getInstance().getCurrentTheme();
        return accentColors[(theme > accentColors.length) ? 0 : theme];
    }

    public static int getToolbarColor() {
        int theme = getInstance().getCurrentTheme();
        // Fallback to index 0 if theme index is out of bounds
        return toolbarColors[(theme > toolbarColors.length) ? 0 : theme];
    }

    public static int getTextColor() {
        int theme = getInstance().getCurrentTheme();
        return textColors[(theme > textColors.length) ? 0 : theme];
    }

    public static int getIconColor() {
        int theme = getInstance().getCurrentTheme();
        return iconColors[(theme > iconColors.length) ? 0 : theme];
    }

    public static int getBottomBarColor() {
        int theme = getInstance().getCurrentTheme();
        return bottomBarColors[(theme > bottomBarColors.length) ? 0 : theme];
    }

    public static int getStatusBarColor() {
        int theme = AppThemeManager.getInstance().getCurrentTheme();
        // Fallback to index 0 if theme index is out of bounds
        return statusBarColors[(theme > statusBarColors.length) ? 0 : theme];
    }

    public static int getDividerColor() {
        int theme = AppThemeManager.getInstance().getCurrentTheme();
        // Fallback to index 0 if theme index is out of bounds
        return dividerColors[(theme > dividerColors.length) ? 0 : theme];
    }

    public static int getThemeStyle() {
        int theme = getInstance().getCurrentTheme();
        return themeStyles[(theme > themeStyles.length) ? 0 : theme];
    }

    public static int getCardDrawable() {
        int theme = AppThemeManager.getInstance().getCurrentTheme();
        return cardDrawables[(theme > cardDrawables.length) ? 0 : theme];
    }

    public static int getCardDrawable(int theme) {
        return cardDrawables[(theme > cardDrawables.length) ? 0 : theme];
    }

    public static int getBackgroundDrawable() {
        int theme = getInstance().getCurrentTheme();

        // Themes 1 and 7 share one background drawable; all others use R.drawable.r.
        if (theme == 1 || theme == 7) {
            return R.drawable.s;
        }
        return R.drawable.r;
    }

    public static int getFallbackTextColor() {
        int theme = getInstance().getCurrentTheme();
        // Returns a color value, not a resource ID like most getters here: white for themes 1 and
        // 7, and the parsed #1F1F1F for the rest.
        if (theme == 1 || theme == 7) {
            return Color.WHITE;
        }
        return Color.parseColor("#1F1F1F");
    }

    /**
     * Reads colorPrimaryDark from the given context's current theme, following references, and
     * returns the raw data field of the result.
     */
    public static int resolveThemeColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    public static int getButtonColor() {
        int theme = AppThemeManager.getInstance().getCurrentTheme();
        return buttonColors[(theme > buttonColors.length) ? 0 : theme];
    }

    /**
     * Unlike the array getters, only themes 6 and 7 differ here. Any other number, including
     * numbers beyond the arrays, gets R.color.e0.
     */
    public static int getCardColor() {
        int theme = AppThemeManager.getInstance().getCurrentTheme();

        if (theme == 6) {
            return R.color.W;
        } else if (theme == 7) {
            return R.color.Z;
        } else {
            return R.color.e0;
        }
    }

    public static int getHighlightColor() {
        return (getInstance().getCurrentTheme() == 7) ? R.color.I : R.color.e0;
    }

    public static int getSubtleColor() {
        return (getInstance().getCurrentTheme() == 6) ? R.color.d : R.color.e0;
    }

    public static int getRippleColor() {
        return (getInstance().getCurrentTheme() == 7) ? R.color.a0 : R.color.e0;
    }

    // Save the theme
    public void saveTheme(int theme) {

        try {
            // The cache is updated before the write, so getters see the new theme at once even if
            // the preference write throws. apply() writes asynchronously.
            currentTheme = theme;
            SharedPreferences preferences = CdwApp.getInstance().getSharedPreferences("PREF_APP_THEME", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Same preference file and key that loadTheme reads.
            editor.putInt("theme_id_key", theme);
            editor.apply();
        } catch (Exception e){
            Timber.w(e, "save theme id");
        }
    }

    public int loadTheme(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PREF_APP_THEME", Context.MODE_PRIVATE);
        // A missing key gives 0. Any exception from getInt, such as a value stored with another
        // type, also falls back to 0.
        int themeId = 0;
        try {
            themeId = preferences.getInt("theme_id_key", 0);
        } catch (Exception e) {
            themeId = 0;
        }
        return themeId;
    }
}
