/*
 * A FrameLayout that paints a blurred rounded-rectangle shadow as its own background bitmap and
 * pads its children so the shadow shows around them. Construction reads radius, offset and color
 * attributes, keeps the color below full opacity and sets padding from the radius and offsets.
 * When the view gets a positive size, or on layout while a redraw is pending, it renders a bitmap
 * of that size and sets it as the background. In the layout editor a flat color is used instead of
 * the bitmap.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.R;

/**
 * Layout that wraps around a content view that renders a shadow rectangle beneath it.
 */

public class ShadowLayout extends FrameLayout {

    /**
     * All are pixels read from dimension attributes; topOffset and bottomOffset shrink the shadow
     * rectangle from its top and bottom.
     */
    public float cornerRadius, shadowRadius, shadowDx, shadowDy, topOffset, bottomOffset;

    public int shadowColor;

    /**
     * When true every positive size change redraws the bitmap; when false a redraw happens only if
     * there is no background yet or one is pending.
     */
    public boolean invalidateOnSizeChanged = true;

    /**
     * Cleared by whichever of onLayout and onSizeChanged redraws first, so one pending request
     * renders once.
     */
    public boolean shadowPending = false;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public final void clampAlpha() {
        // With a transparent fill paint, an opaque shadow color would take the paint's zero alpha
        // and disappear; alpha 254 makes the shadow use its own alpha. E.g. 0xFF202020 becomes
        // 0xFE202020, while colors already below 255 alpha are kept.
        if(Color.alpha(shadowColor) >= 255) {
            // Keep the shadow color slightly transparent.
            shadowColor = Color.argb(254,
                    Color.red(shadowColor),
                    Color.green(shadowColor),
                    Color.blue(shadowColor));
        }
    }

    public final Bitmap createShadowBitmap(int shadowWidth, int shadowHeight,
                                      float cornerRadius, float shadowRadius,
                                      float dx, float dy,
                                      int shadowColor, int fillColor,
                                      float topOffset, float bottomOffset) {

        Bitmap output;

        try {
            // ARGB_4444 uses half the memory of ARGB_8888 at lower color depth; any failure here,
            // including OutOfMemoryError, is reported and yields null.
            output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_4444);
        }catch (Throwable e){
            try{
                // Reporting can itself run out of memory, so that error is swallowed as well.
                Crashlytics.recordException(e);
            }catch (OutOfMemoryError ex){

            }

            // A null result makes updateBackground keep the current background.
            return null;
        }

        final Canvas canvas = new Canvas(output);

        // The rectangle is inset by the blur radius on each side so the blur stays inside the
        // bitmap; e.g. 200x100 with radius 8 and no offsets gives (8,8)-(192,92).
        RectF shadowRect = new RectF(shadowRadius,
                shadowRadius + topOffset,
                shadowWidth - shadowRadius,
                shadowHeight - shadowRadius - bottomOffset);

        // Each edge moves inward by the offset's absolute value, so the rectangle shrinks
        // symmetrically and the shadow layer's own dx/dy shift then fits in the space freed; e.g.
        // dy of -4 moves top down by 4 and bottom up by 4.
        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }

        // From updateBackground the fill is transparent, so only the shadow layer shows in the
        // bitmap.
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }

    public final TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // A null array leaves every field at zero, which gives zero padding and a fully
        // transparent shadow color.
        final TypedArray a = obtainAttributes(context, attrs, R.styleable.sevenAttributeIds);

        if (a == null) {
            return;
        }

        try {
            // Radius defaults come from dimension resources, while both shadow offsets default to
            // 0.
            cornerRadius = a.getDimension(R.styleable.cornerRadius, getResources().getDimension(R.dimen.defaultCornerRadius));
            shadowRadius = a.getDimension(R.styleable.shadowRadius, getResources().getDimension(R.dimen.defaultShadowRadius));

            shadowDx = a.getDimension(R.styleable.shadowDx, 0);
            shadowDy = a.getDimension(R.styleable.shadowDy, 0);

            shadowColor = a.getColor(R.styleable.shadowColor, getResources().getColor(R.color.defaultShadowColor));

            topOffset = a.getDimension(R.styleable.topOffset, 0);
            bottomOffset = a.getDimension(R.styleable.bottomOffset, 0);
        } finally {
            // Recycled in finally so the array is returned even if a lookup throws.
            a.recycle();
        }
    }

    public final void initShadow(final Context context, final AttributeSet attrs) {
        readAttributes(context, attrs);

        clampAlpha();

        // Padding reserves room for blur plus offset on each side, truncated to whole pixels; e.g.
        // radius 8.5 and dx -3 give xPadding 11.
        int xPadding = (int) (shadowRadius + Math.abs(shadowDx));
        int yPadding = (int) (shadowRadius + Math.abs(shadowDy));

        setPadding(xPadding, yPadding, xPadding, yPadding);
    }

    public final void updateBackground(int w, int h) {
        if (isInEditMode()) {
            // Edit mode shows a flat background in the shadow color instead of rendering a bitmap.
            setBackgroundColor(shadowColor);
        } else {
            Bitmap bitmap = createShadowBitmap(w, h, cornerRadius,
                    shadowRadius, shadowDx, shadowDy, shadowColor,
                    Color.TRANSPARENT, topOffset, bottomOffset);

            // On a failed render the previous background stays in place.
            if (bitmap != null) {
                setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        }
    }

    @Override
    public int getSuggestedMinimumHeight() {
        // Returning 0 keeps the background bitmap's size from setting a minimum size, so the view
        // can shrink and get a smaller shadow.
        return 0;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Uses the laid-out size from the bounds; onSizeChanged may already have cleared the flag
        // and rendered.
        if (shadowPending) {
            shadowPending = false;
            updateBackground(right - left, bottom - top);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A bitmap cannot be created with a zero dimension, so zero-sized layouts skip rendering.
        if ((w > 0) && (h > 0)) {
            if ((getBackground() == null) || (invalidateOnSizeChanged) || (shadowPending)) {
                shadowPending = false;
                updateBackground(w, h);
            }
        }
    }

    /**
     * Sets whether the background shadow is redrawn every time the size changes.
     *
     * @param shouldInvalidate Whether to redraw the shadow on size changes.
     */
    public void setInvalidateShadowOnSizeChanged(boolean shouldInvalidate) {
        invalidateOnSizeChanged = shouldInvalidate;
    }

    /**
     * Set shadow color
     *
     * @param shadowColor the color to set.
     */
    public void setShadowColor(int shadowColor) {
        // Takes effect at the next render; no redraw is triggered here and clampAlpha is not
        // applied.
        this.shadowColor = shadowColor;
    }
}
