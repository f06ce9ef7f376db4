/*
 * Thin wrappers that read a dimension resource in pixels and convert density-independent pixels to
 * pixels using the display metrics.
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class GraphicUtils {
    public static float getDimension(Resources r, int resource) {
        return r.getDimension(resource);
    }

    public static float dpToPixels(Resources r,int dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
