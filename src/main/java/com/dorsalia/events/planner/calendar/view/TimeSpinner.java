/*
 * A clickable, non-focusable text view that holds an hour and minute and shows them either with a
 * set DateFormat or, when none is set, through DateUtils in the device's time style. Each setter
 * stores the value and calls updateText, and construction starts at the current time.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import java.util.Calendar;

public class TimeSpinner extends MontserratTextView {
	// Null until setTimeFormat; the text then follows the device's 12/24-hour setting.
	public java.text.DateFormat timeFormat;
	/**
	 * Hour in 24-hour form, 0 to 23, as read from HOUR_OF_DAY.
	 */
	public int hour;
	public int minute;

	public TimeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		setClickable(true);
		setLongClickable(false);
		setFocusable(false);

		initTime();
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public java.text.DateFormat getTimeFormat() {
		return timeFormat;
	}

	public void setHour(int hour) {
		this.hour = hour;

		updateText();
	}

	public void setMinute(int minute) {
		this.minute = minute;

		updateText();
	}

	public void setTimeFormat(java.text.DateFormat timeFormat) {
		this.timeFormat = timeFormat;

		updateText();
	}

	public void initTime() {
		Calendar calendar = Calendar.getInstance();

		setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	public void setTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;

		updateText();
	}

	public void updateText() {
		// Starts from now, so the date is today and seconds and milliseconds keep their current
		// values; only hour and minute are replaced.
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		// Both branches format the same Calendar instant, so a set format that includes the date
		// or seconds shows them taken from now.
		setText(timeFormat != null ? timeFormat.format(calendar.getTime())
				: DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
	}
}
