// Stand-in for the Calldorado SDK's colour customisation: the host app's theme accent (colorAccent)
// for accents and buttons, and a dark grey base colour.
package com.calldorado.ui.data_models;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class ColorCustomization {

    private static final int DEFAULT_ACCENT = Color.parseColor("#1E88E5");
    private static final int BASE = Color.parseColor("#424242");

    public ColorCustomization(Context context) {
    }

    public int getAccentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorAccent});
        try {
            return a.getColor(0, DEFAULT_ACCENT);
        } finally {
            a.recycle();
        }
    }

    public int getButtonColor(Context context) {
        return getAccentColor(context);
    }

    public int getBaseColor() {
        return BASE;
    }
}
