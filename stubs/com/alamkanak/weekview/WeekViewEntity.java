// Stand-in for the week-view 5.x library's WeekViewEntity (not served by any registry here): an
// event the week view draws, with its time span, title and colours, built through the builders.
package com.alamkanak.weekview;

import java.util.Calendar;

public abstract class WeekViewEntity {

    /**
     * Colours and border of one drawn event.
     */
    public static class Style {
        public int textColor;
        public int backgroundColor;
        public int borderColor;
        public int borderWidth;

        public static class Builder {
            public final Style style = new Style();

            public Builder setTextColor(int color) {
                style.textColor = color;
                return this;
            }

            public Builder setBackgroundColor(int color) {
                style.backgroundColor = color;
                return this;
            }

            public Builder setBorderColor(int color) {
                style.borderColor = color;
                return this;
            }

            public Builder setBorderWidth(int width) {
                style.borderWidth = width;
                return this;
            }

            public Style build() {
                return style;
            }
        }
    }

    public long id;
    public CharSequence title;
    public CharSequence subtitle;
    public Calendar startTime;
    public Calendar endTime;
    public boolean allDay;
    public Style style = new Style();

    /**
     * An event carrying the adapter's item, handed back on taps.
     */
    public static class Event<T> extends WeekViewEntity {
        public final T data;

        public Event(T data) {
            this.data = data;
        }

        public static class Builder<T> {
            public final Event<T> event;

            public Builder(T data) {
                event = new Event<>(data);
            }

            public Builder<T> setId(long id) {
                event.id = id;
                return this;
            }

            public Builder<T> setTitle(CharSequence title) {
                event.title = title;
                return this;
            }

            public Builder<T> setStartTime(Calendar time) {
                event.startTime = time;
                return this;
            }

            public Builder<T> setEndTime(Calendar time) {
                event.endTime = time;
                return this;
            }

            public Builder<T> setSubtitle(CharSequence subtitle) {
                event.subtitle = subtitle;
                return this;
            }

            public Builder<T> setAllDay(boolean allDay) {
                event.allDay = allDay;
                return this;
            }

            public Builder<T> setStyle(Style style) {
                event.style = style;
                return this;
            }

            /**
             * In this stub, build returns the builder's own event with no check that the title and
             * both times are set, so a setter called later changes that same event. The library's
             * builder checks these fields and throws when one is missing.
             */
            public Event<T> build() {
                return event;
            }
        }
    }
}
