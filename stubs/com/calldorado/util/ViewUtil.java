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

    // --- for CallerAvatar and OptinDialogs ---

    /** Draws a view that is not on screen into a bitmap of its measured size. */
    public static android.graphics.Bitmap renderToBitmap(android.view.View view) {
        int spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Gives the view a background of the colour with rounded corners of the radius (pixels). */
    public static void setRoundedBackground(android.view.View view, int color, int cornerRadius) {
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }
}
