// Stand-in for the Calldorado SDK's star rating bar: a row of five star images (the "on" and "off"
// bitmaps set by the caller); buildStars() builds the stars, tapping star n sets the score to n and tells the
// score listener. Half stars are not drawn by this stand-in.
package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomRatingBar extends LinearLayout {

    public interface IRatingBarCallbacks {
        void onScoreChanged(float rating);
    }

    private static final int STARS = 5;
    private Bitmap starOn;
    private Bitmap starOff;
    private int starPadding;
    private boolean halfStars;
    private float score;
    private IRatingBarCallbacks callbacks;

    public CustomRatingBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setStarOnResource(Bitmap bitmap) { starOn = bitmap; }

    public void setStarOffResource(Bitmap bitmap) { starOff = bitmap; }

    public void setStarPadding(int padding) { starPadding = padding; }

    public void setHalfStars(boolean halfStars) { this.halfStars = halfStars; }

    public void setOnScoreChanged(IRatingBarCallbacks callbacks) { this.callbacks = callbacks; }

    public float getScore() { return score; }

    public void setScore(float score) {
        this.score = Math.max(0, Math.min(STARS, score));
        refresh();
    }

    /** Builds the star views. */
    public void buildStars() {
        removeAllViews();
        for (int n = 1; n <= STARS; n++) {
            ImageView star = new ImageView(getContext());
            star.setPadding(starPadding / 2, 0, starPadding / 2, 0);
            final int value = n;
            star.setOnClickListener(v -> {
                setScore(value);
                if (callbacks != null) callbacks.onScoreChanged(score);
            });
            addView(star);
        }
        refresh();
    }

    private void refresh() {
        for (int n = 0; n < getChildCount(); n++) {
            ((ImageView) getChildAt(n)).setImageBitmap(n < Math.round(score) ? starOn : starOff);
        }
    }
}
