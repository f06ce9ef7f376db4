/*
 * Declares an empty class with no fields or methods.
 */
package com.dorsalia.events.planner.calendar.sticker;

public class PhotoViewHolder {

}
