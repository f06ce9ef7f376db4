// Stand-in for info.androidhive:fontawesome's FontDrawable (not served by any registry): a drawable
// that draws the text of an icon string resource, centred and scaled to its bounds, in the Font
// Awesome font shipped under the library's name (res/font fa_solid_900, fa_regular_400,
// fa_brands_400) when the app ships one, else in the default typeface.
package info.androidhive.fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class FontDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontDrawable(Context context, int iconResId, boolean isSolid, boolean isBrand) {
        text = context.getString(iconResId);
        String fontName = isBrand ? "fa_brands_400" : isSolid ? "fa_solid_900" : "fa_regular_400";
        int fontId = context.getResources().getIdentifier(fontName, "font", context.getPackageName());
        Typeface typeface = fontId != 0 ? ResourcesCompat.getFont(context, fontId) : null;
        paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public int getTextColor() {
        return paint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || text.isEmpty()) {
            return;
        }
        // The glyph's height fills the bounds, and the text shrinks when it is wider than them.
        paint.setTextSize(bounds.height());
        float width = paint.measureText(text);
        if (width > bounds.width()) {
            paint.setTextSize(bounds.height() * bounds.width() / width);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
