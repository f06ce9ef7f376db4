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

    // --- for CallerAvatar and OptinDialogs: the SDK's default
    // scheme (the host app sets no custom colours) ---
    private static final int SPAM = Color.parseColor("#E53935");

    /** The caller colour: red for a spam caller, else the accent. */
    public int getCallerColor(boolean spam) { return spam ? SPAM : DEFAULT_ACCENT; }

    /** The caller image's border colour. */
    public int getCallerImageBorderColor() { return Color.WHITE; }

    /** The unknown-caller icon colour: red for a spam caller, else white. */
    public int getUnknownCallerIconColor(boolean spam) { return spam ? SPAM : Color.WHITE; }

    /** The dialogs' accent colour (dividers, field underline, hints). */
    public int getDialogAccentColor() { return DEFAULT_ACCENT; }

    /** The dialogs' button text colour. */
    public int getDialogButtonTextColor() { return DEFAULT_ACCENT; }

    /** The dialogs' background colour. */
    public int getDialogBackgroundColor() { return Color.WHITE; }

    /** The dialogs' text colour. */
    public int getDialogTextColor() { return Color.parseColor("#212121"); }

    // live news: the news screens' text (the base colour) on a white background
    public int getTextColor() { return BASE; }

    public int getBackgroundColor() { return Color.WHITE; }
}
