// Stand-in for the Calldorado SDK's CustomizationUtil: density-independent pixels to screen pixels.
package com.calldorado.util;

import android.content.Context;
import android.util.TypedValue;

public final class CustomizationUtil {

    private CustomizationUtil() {}

    public static int dpToPixels(int dp, Context context) {
        return getPixels(context, dp);
    }

    public static int getPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
