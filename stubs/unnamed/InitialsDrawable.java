// Stand-in for the Calldorado SDK's initials drawable (a text drawable): a round or rectangular
// shape in the given colour with the text centred on it, configured through its builder
// (builder().beginConfig().width().height().textColor().fontSize().endConfig().round().build(text, color)).
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class InitialsDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final int fontSize;

    private InitialsDrawable(Builder b, String text, int color) {
        super(b.shape);
        this.text = text;
        this.width = b.width;
        this.height = b.height;
        getPaint().setColor(color);
        textPaint.setColor(b.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.fontSize = b.fontSize;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        android.graphics.Rect r = getBounds();
        textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() { return width; }

    @Override
    public int getIntrinsicHeight() { return height; }

    public static class Builder {
        private Shape shape = new RectShape();
        private int width = -1;
        private int height = -1;
        private int textColor = 0xFFFFFFFF;
        private int fontSize = -1;

        public Builder beginConfig() { return this; }

        public Builder endConfig() { return this; }

        public Builder width(int width) { this.width = width; return this; }

        public Builder height(int height) { this.height = height; return this; }

        public Builder textColor(int color) { this.textColor = color; return this; }

        public Builder fontSize(int size) { this.fontSize = size; return this; }

        public Builder round() { this.shape = new OvalShape(); return this; }

        public InitialsDrawable build(String text, int color) {
            return new InitialsDrawable(this, text, color);
        }
    }
}
