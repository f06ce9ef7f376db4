package com.dorsalia.events.planner.calendar.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions on the display metrics of the given resources.
 */
public class AndroidUtils {

    /**
     * Converts density-independent pixels to pixels, unrounded: 20 dp at density 2.0 gives 40.0.
     */
    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Same conversion as {@link #dpToPx}.
     */
    public static float dpToPixels(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }
}
