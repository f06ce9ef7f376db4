/*
 * Loads three weights of the Montserrat font from app assets on first request and keeps each in a
 * static field, so later calls return the same Typeface without touching disk. When an asset
 * cannot be loaded, a built-in system face is stored instead. A nested span pushes a chosen
 * Typeface onto text paint, so styled runs can use these faces.
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class TypefaceUtils {
    public static Typeface boldTypeface;
    public static Typeface mediumTypeface;
    public static Typeface regularTypeface;

    /**
     * On the first call the bold asset is read and cached. If createFromAsset throws because the
     * file is missing or unreadable, Typeface.DEFAULT_BOLD is cached instead, and the asset is
     * never tried again for the life of the process.
     */
    public static Typeface getBoldTypeface(Context context) {
        if (regularTypeface == null) {
            try {
                regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
            } catch (Exception e) {
                regularTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        return regularTypeface;
    }

    /**
     * Uses the same lazy caching for the medium weight. Its fallback is the default bold face
     * rather than the normal one, so medium text still renders heavier than regular text when the
     * asset is absent.
     */
    public static Typeface getMediumTypeface(Context context) {
        if (boldTypeface == null) {
            try {
                boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
            } catch (Exception e) {
                boldTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        return boldTypeface;
    }

    /**
     * Uses the same lazy caching for the regular weight, falling back to Typeface.DEFAULT.
     */
    public static Typeface getRegularTypeface(Context context) {
        if (mediumTypeface == null) {
            try {
                mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
            } catch (Exception e) {
                mediumTypeface = Typeface.DEFAULT;
            }
        }
        return mediumTypeface;
    }

    /**
     * A plain TypefaceSpan only carries a family name. This span also holds a Typeface object and
     * applies it to both the draw paint and the measure paint, so measured widths match what is
     * drawn.
     */
    public static class MontserratTypefaceSpan extends TypefaceSpan {
        public final Typeface typeface;

        public MontserratTypefaceSpan(String family, Typeface typeface) {
            super(family);
            this.typeface = typeface;
        }

        @Override // android.text.style.CharacterStyle, android.text.style.TypefaceSpan
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, this.typeface);
        }

        @Override // android.text.style.TypefaceSpan, android.text.style.MetricAffectingSpan
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, this.typeface);
        }

        /**
         * A null typeface leaves the paint's current face unchanged, so a span built with null has
         * no visible effect.
         */
        public static void applyTypeface(Paint paint, Typeface typeface) {
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }
    }
}
