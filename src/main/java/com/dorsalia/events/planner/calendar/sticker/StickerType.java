/*
 * Declares an empty public interface with no methods or constants.
 */
package com.dorsalia.events.planner.calendar.sticker;

public interface StickerType {}
