package com.dorsalia.events.planner.calendar.color;

import android.content.Context;
import android.graphics.Color;

import com.dorsalia.events.planner.calendar.sticker.StickerUtil;

/**
 * Colours of an event card for a 1-based card style index, the index stored as the event's
 * background colour.
 */
public class CardColors {

    /**
     * The style's colour, the one its sticker and countdown are drawn in.
     */
    public int getBackgroundColor(Context context, int style) {
        return StickerUtil.getStickerColor(context, style);
    }

    /**
     * Black or white, whichever reads better on the style's background colour.
     */
    public int getTextColor(Context context, int style) {
        double luminance = androidx.core.graphics.ColorUtils.calculateLuminance(getBackgroundColor(context, style));
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
