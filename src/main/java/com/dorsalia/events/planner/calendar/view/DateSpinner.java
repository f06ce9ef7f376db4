/*
 * A clickable, non-focusable text view that holds a year, month and day and shows them through a
 * DateFormat, by default the device's medium date format. Each setter stores its value and then
 * calls updateText to reformat the text, and construction fills the fields with today's date.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateSpinner extends MontserratTextView {
	/**
	 * Field initializers run after super() but before the constructor body, so initDate's first
	 * updateText already has a format.
	 */
	public java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(getContext());
	public int year;
	/**
	 * Zero-based like Calendar.MONTH, since it is passed straight to GregorianCalendar.
	 */
	public int month;
	public int day;

	public DateSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(false);
		setClickable(true);
		setLongClickable(false);

		initDate();
	}

	public java.text.DateFormat getDateFormat() {
		return dateFormat;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();

		return super.onTouchEvent(event);
	}

	public void setDateFormat(java.text.DateFormat dateFormat) {
		this.dateFormat = dateFormat;

		updateText();
	}

	public void setDay(int day) {
		this.day = day;

		updateText();
	}

	public void setMonth(int month) {
		this.month = month;

		updateText();
	}

	public void setYear(int year) {
		this.year = year;

		updateText();
	}

	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;

		updateText();
	}

	public void initDate() {
		Calendar calendar = Calendar.getInstance();

		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void updateText() {
		// GregorianCalendar is lenient by default, so out-of-range values roll over; e.g. month 12
		// in year Y formats as January of year Y+1.
		Calendar calendar = new GregorianCalendar(getYear(), getMonth(), getDay());

		setText(dateFormat.format(calendar.getTime()));
	}
}
