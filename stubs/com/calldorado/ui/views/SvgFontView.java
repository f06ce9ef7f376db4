// Stand-in for the Calldorado SDK's icon-font view: draws one icon glyph (the SDK's R.font entry,
// which in this stand-in is the glyph's Unicode code point) in the set colour and size (dp) with the
// default typeface, inside its padding.
package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

public class SvgFontView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String glyph;
    private final Rect bounds = new Rect();

    public SvgFontView(Context context, int glyphCodePoint) {
        super(context);
        glyph = new String(Character.toChars(glyphCodePoint));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        setSize(24);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int sizeDp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = (int) Math.ceil(paint.getTextSize());
        setMeasuredDimension(resolveSize(side + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(side + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.getTextBounds(glyph, 0, glyph.length(), bounds);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawText(glyph, cx, cy - bounds.exactCenterY(), paint);
    }
}
