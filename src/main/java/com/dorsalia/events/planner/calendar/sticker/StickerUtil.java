/*
 * Static helpers that find sticker resources by composed names: an android.resource URI for a
 * default drawable, a background drawable or its id by position, and a sticker color by position.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.R;

public class StickerUtil {

    /**
     * Appends the drawable's resource entry name, looked up through the application instance, to
     * the package's drawable path.
     */
    public static String getDefaultStickerUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("android.resource://com.dorsalia.events.planner.calendar/drawable/");
        sb.append(CdwApp.getInstance().getResources().getResourceEntryName(R.drawable.M));
        return sb.toString();
    }

    /**
     * Uses item_bg_<position>, or sticker_bg_<position> when forSticker is set; position 3 with
     * forSticker gives sticker_bg_3. getIdentifier returns 0 for a name that does not exist.
     */
    public static Drawable getStickerDrawable(Context context, int position, boolean forSticker) {
        String drawableName = "item_bg_" + position;
        if (forSticker) {
            drawableName = "sticker_bg_" + position;
        }

        int resourceId = context.getResources().getIdentifier(drawableName,
                "drawable", context.getPackageName());
        return ContextCompat.getDrawable(context, resourceId);
    }

    /**
     * Uses the same naming as getStickerDrawable but returns the id itself, which is 0 when no
     * drawable has that name.
     */
    public static int getBackgroundResource(Context context, int position, boolean forSticker) {
        String drawableName = "item_bg_" + position;
        if (forSticker) {
            drawableName = "sticker_bg_" + position;
        }

        int resourceId = context.getResources().getIdentifier(drawableName,
                "drawable", context.getPackageName());
        return resourceId;
    }

    /**
     * Resolves the color resource named event_icon_sticker_<position>; position 2 gives
     * event_icon_sticker_2.
     */
    public static int getStickerColor(Context context, int position) {
        String drawableName = "event_icon_sticker_" + position;

        int resourceId = context.getResources().getIdentifier(drawableName, "color", context.getPackageName());
        return ContextCompat.getColor(context, resourceId);
    }
}
