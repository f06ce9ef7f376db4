/*
 * A FrameLayout that records the system window insets it receives, pads its content by them, and
 * paints a status bar background drawable into the top, left and right inset strips.
 * fitSystemWindows stores the latest insets, reports them to an optional callback and schedules a
 * redraw; onDraw then paints from those stored insets. The background comes from a styled
 * attribute or, if that is absent, from a theme color. The drawable's callback points at this view
 * only while it is attached to a window.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;

/**
 * A {@link android.widget.FrameLayout} that draws a background behind the
 * system window insets and pads its content by them.
 */
public class DrawInsetsFrameLayout extends FrameLayout {

    /**
     * Listener for system window insets.
     */
    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }

    /**
     * Reused for each strip in onDraw so drawing allocates no Rect.
     */
    public Rect insetBounds = new Rect();

    public OnInsetsCallback insetsCallback;

    public Drawable statusBarBackground;

    /**
     * Null until the first fitSystemWindows call; onDraw paints nothing while it is null.
     */
    public Rect lastInsets;

    /**
     * When false the bottom inset is left out of the padding, so content can extend under it.
     */
    public boolean useBottomPadding = false;

    public DrawInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.singleAttributeIds, defStyle, 0);

        // On a null array the method returns early, leaving the background null and the
        // will-not-draw flag unchanged.
        if (styledAttributes != null) {
            statusBarBackground = styledAttributes.getDrawable(R.styleable.statusBarBackground);
            styledAttributes.recycle();
        } else {
            return;
        }

        if (statusBarBackground == null) {
            // Falls back to a solid color resolved from the app theme, so a successful attribute
            // read always leaves a non-null background.
            statusBarBackground = new ColorDrawable(AppThemeManager.resolveThemeColor(context));
        }

        // Drawing stays off until insets arrive; fitSystemWindows turns it back on.
        setWillNotDraw(true);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        // Stores a copy so later changes to the caller's Rect do not alter what onDraw paints.
        lastInsets  = new Rect(insets);

        // Enables onDraw only when there is a background to paint; postInvalidate then schedules
        // the repaint with the new insets.
        setWillNotDraw(statusBarBackground == null);
        postInvalidate();

        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }

        // Apply bottom padding only when requested.

        if (useBottomPadding) {
            setPadding(insets.left, insets.top, insets.right, insets.bottom);
        } else {
            setPadding(insets.left, insets.top, insets.right, 0);
        }

        // Consume all insets.
        return true;
    }

    public void setOnInsetsCallback(OnInsetsCallback callback) {
        insetsCallback = callback;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (statusBarBackground != null) {
            // Registering this view as the drawable's callback lets a changing drawable request
            // redraws; clearing it on detach stops the drawable from holding a reference to the
            // view.
            statusBarBackground.setCallback(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (statusBarBackground != null) {
            statusBarBackground.setCallback(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Both checks matter: insets are null before the first fitSystemWindows, and the
        // background is null if attribute reading returned early.
        if (lastInsets != null && statusBarBackground != null) {

            // Draw top

            insetBounds.set(0, 0, width, lastInsets.top);
            statusBarBackground.setBounds(insetBounds);
            statusBarBackground.draw(canvas);

            // Left

            insetBounds.set(0, lastInsets.top, lastInsets.left, height - lastInsets.bottom);
            statusBarBackground.setBounds(insetBounds);
            statusBarBackground.draw(canvas);

            // Right

            insetBounds.set(width - lastInsets.right, lastInsets.top, width, height - lastInsets.bottom);
            statusBarBackground.setBounds(insetBounds);
            statusBarBackground.draw(canvas);
        }
    }

    /**
     * Specify whether to use padding on the bottom or not.
     * @param useBottomPadding Whether to use or not.
     */
    public void setUseBottomPadding(boolean useBottomPadding) {
        this.useBottomPadding = useBottomPadding;
    }
}
