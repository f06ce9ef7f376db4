/*
 * Holds FontDrawable objects by string key in one process-wide synchronized map, which callers
 * fill with put and read with get. clearIfExpired drops all entries at once; get and put never
 * check age, so callers must call it themselves.
 */
package com.dorsalia.events.planner.calendar.sticker;

import info.androidhive.fontawesome.FontDrawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FontAwesomeCachedDrawableMap {

    public static FontAwesomeCachedDrawableMap instance;
    public final Map cache;
    public long lastClearTime;

    public FontAwesomeCachedDrawableMap() {
        cache = Collections.synchronizedMap(new HashMap());
        lastClearTime = System.currentTimeMillis();
    }

    public static FontAwesomeCachedDrawableMap getInstance() {
        if (instance == null) {
            instance = new FontAwesomeCachedDrawableMap();
        }
        return instance;
    }

    public void clearIfExpired() {
        if (cache == null) {
            return;
        }
        // 86,400,000 ms is 24 hours, counted from construction or from the last clear, so the
        // cache is emptied at most once per such period.
        if (System.currentTimeMillis() - lastClearTime > 86400000) {
            cache.clear();
            lastClearTime = System.currentTimeMillis();
        }
    }

    public FontDrawable get(String key) {
        if (cache != null)
            return (FontDrawable) cache.get(key);
        return null;
    }

    public void put(String key, FontDrawable value) {
        if (cache != null)
            cache.put(key, value);
    }
}
