// Stand-in for the Calldorado SDK's view helper: a colour with its alpha scaled by a factor.
package com.calldorado.util;

import android.graphics.Color;

public final class ViewUtil {

    private ViewUtil() {
    }

    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
