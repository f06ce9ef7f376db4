/*
 * Shows events in a WeekView calendar that displays one day or seven days, depending on the stored
 * calendar view setting, with a header naming the visible month. WeekView reports scrolling
 * through onWeekChanged, which stores the first visible day in selectedDay, selectedMonth and
 * selectedYear. The previous, next and month-picker controls read these fields to scroll again.
 * Tapping an empty hour slot opens EventDetailsActivity with a new one-hour record, and tapping a
 * record hands it to the host activity. The zoomed hour height is saved on pause and restored in
 * onCreateView.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.util.CalendarView;
import com.dorsalia.events.planner.calendar.util.HapticUtil;
import com.dorsalia.events.planner.calendar.util.IOnWeekEventListener;
import com.alamkanak.weekview.WeekView;

import java.text.DateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public class EventWeekFragment extends Fragment
		implements IHomeFragment, IOnWeekEventListener, MonthPickerDialog.OnMonthPickedListener {
	public WeekViewAdapter adapter;
	public CalendarView viewMode;
	public WeekView weekView;
	public TextView monthTitle;
	public LinearLayout monthPickerButton;
	public FrameLayout nextButton, previousButton;
	/**
	 * selectedMonth is 1-based (1..12), as LocalDate gives it, so it must be reduced by 1 before
	 * it goes to Calendar or MonthPickerDialog.
	 */
	public int selectedMonth, selectedYear, selectedDay;

	/**
	 * Formats the current time in the default locale's short style and looks for the literal text
	 * "AM" or "PM"; if neither appears, the hour labels use the 24-hour pattern.
	 */
	public static boolean is24HourFormat() {
		DateFormat shortFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		String time = shortFormat.format(new Date());
		return !time.contains("AM") && !time.contains("PM");
	}

	public static EventWeekFragment newInstance() {
		return new EventWeekFragment();
	}

	private void onMonthPickerClick(View v) {
		showMonthPicker();
	}

	private void onPreviousClick(View v) {
		moveBy(-1);
	}

	private void onNextClick(View v) {
		moveBy(1);
	}

	private void showMonthPicker() {
		// Looking the dialog up by tag first keeps repeated taps from stacking a second picker
		// while one is showing.
		MonthPickerDialog fragment = (MonthPickerDialog) getFragmentManager().findFragmentByTag("MonthPickerDialog");
		if (fragment == null) {
			try {
				// The dialog takes a 0-based month, so a header showing month 3 opens the picker
				// on index 2.
				MonthPickerDialog dialog = MonthPickerDialog.newInstance(selectedMonth - 1, selectedYear);
				dialog.setOnMonthPickedListener(this);
				dialog.show(getFragmentManager(), "MonthPickerDialog");
			} catch (Throwable e) {
				Timber.e(e);
			}
		}
	}

	/**
	 * Steps from the first visible day by 1 day in day mode or 7 in week mode, with the sign of
	 * add giving the direction. In week mode, day 28 of a 30-day month plus 7 carries over to day
	 * 5 of the next month through Calendar.add.
	 */
	public final void moveBy(int add) {
		int value = 1;
		if (viewMode == CalendarView.WEEK) {
			value = 7;
		}
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day and other leftover fields, so the target is
		// midnight of the selected day.
		calendar.clear();
		calendar.set(selectedYear, selectedMonth - 1, selectedDay);
		calendar.add(Calendar.DAY_OF_MONTH, add * value);
		weekView.scrollToDate(calendar);
	}

	/**
	 * Builds the header label for each visible day. Day mode gives the full localized weekday name
	 * and the day number on two lines. Week mode gives the first letter of the English weekday
	 * name, a blank line and the number, so Wednesday the 15th becomes "W", "", "15".
	 */
	public final Function1<Calendar, String> dateFormatter = calendar -> {
		Instant instant = calendar.toInstant();
		ZonedDateTime zonedDateTime = instant.atZone(ZoneId.systemDefault());
		LocalDate localDate = zonedDateTime.toLocalDate();
		int day = localDate.getDayOfMonth();
		if (viewMode == CalendarView.DAY) {
			String dayOfWeek = localDate.format(DateTimeFormatter.ofPattern("EEEE", Locale.getDefault()));
			return dayOfWeek + "\n" + day;
		} else {
			DayOfWeek dayOfWeek = localDate.getDayOfWeek();
			String dayString = dayOfWeek.getDisplayName(TextStyle.FULL,
					Locale.ENGLISH).substring(0, 1).toUpperCase();

			return dayString + "\n\n" + day;
		}
	};

	/**
	 * Builds the axis label for an hour from 0 to 24, and anything outside that range gets an
	 * empty label. 24 wraps to 0 through time % 24, so it prints as "00" or "12 AM", while 13
	 * prints as "13" or "01 PM".
	 */
	public final Function1<Integer, String> timeFormatter = time -> {
		if (time < 0 || time > 24) {
			return "";
		}
		LocalTime t = LocalTime.of(time % 24, 0);
		// The 12- or 24-hour check runs again for every label, so it follows the current default
		// locale.
		if (is24HourFormat()) {
			return t.format(DateTimeFormatter.ofPattern("HH", Locale.getDefault()));
		} else {
			return t.format(DateTimeFormatter.ofPattern("hh a", Locale.getDefault()));
		}
	};

	public final void saveHourHeight(int newHourHeight) {
		MainAppData.getInstance().setWeekCellHeight(newHourHeight);
	}

	/**
	 * Called with today from onCreateView and with the first visible day from onWeekChanged. Only
	 * the title is null-checked; the selected fields are always updated.
	 */
	public final void updateHeader(LocalDate start) {
		String title = start.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()));
		if (monthTitle != null) {
			monthTitle.setText(title);
		}
		selectedMonth = start.getMonthValue();
		selectedYear = start.getYear();
		selectedDay = start.getDayOfMonth();
	}

	@Override
	public void onWeekChanged(LocalDate start, LocalDate end) {
		updateHeader(start);
	}

	@Override
	public boolean onBackPressed() {
		// Always reports true and takes no other action.
		return true;
	}

	@Override
	public void refresh(Intent params) {
		// params is not read. Only the adapter is refreshed, and only while the fragment is
		// attached.
		if (isAdded()) {
			if (adapter != null) {
				adapter.refresh();
			}
		}
	}

	@Override
	public void onTimeSelected(LocalDateTime startTime) {
		Activity activity = getActivity();
		if (activity != null && isAdded()) {
			new HapticUtil(CdwApp.getInstance()).click();
			// Builds a draft record that starts at the tapped hour and ends one hour later at
			// minute 0. CountdownRecord takes 0-based months, hence the -1. A tap at 23:00 ends at
			// 00:00 the next day, because plusHours rolls the date.
			CountdownRecord event = new CountdownRecord();
			event.setDate(startTime.getYear(), startTime.getMonthValue() - 1, startTime.getDayOfMonth());
			event.hour = startTime.getHour();
			LocalDateTime end = startTime.plusHours(1);
			event.setEndDateTime(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth(), end.getHour(), 0);
			Intent intent = new Intent(CdwApp.getInstance(), EventDetailsActivity.class);
			intent.putExtra("record_key", event);
			// The request is started from the activity, so the result for code 1006 reaches the
			// activity's onActivityResult, not this fragment.
			activity.startActivityForResult(intent, 1006);
		}
	}

	@Override
	public void onRecordSelected(CountdownRecord record) {
		FragmentActivity activity = getActivity();
		// The host is cast to CountdownWidget, so any other host activity would throw
		// ClassCastException here.
		if (activity != null && record != null) {
			((CountdownWidget) activity).openEventView(record);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.A, container, false);
		weekView = fragmentView.findViewById(R.id.J5);
		weekView.setDateFormatter(dateFormatter);
		weekView.setTimeFormatter(timeFormatter);
		weekView.setShowFirstDayOfWeekFirst(true);
		// viewMode must be set before WeekView draws, because dateFormatter reads it for every
		// header and moveBy uses it to choose the step size.
		viewMode = CalendarView.fromInt(MainAppData.getInstance().getSelectedCalendarView());
		if (viewMode == CalendarView.DAY) {
			weekView.setNumberOfVisibleDays(1);
		} else {
			weekView.setNumberOfVisibleDays(7);
		}

		adapter = new WeekViewAdapter(this);
		weekView.setAdapter(adapter);

		// A stored height of 0 or less counts as unset, and WeekView keeps its default hour
		// height.
		int heigth = MainAppData.getInstance().getWeekCellHeight();
		if (heigth > 0) {
			weekView.setHourHeight(heigth);
		}

		monthTitle = fragmentView.findViewById(R.id.Z2);
		monthPickerButton = fragmentView.findViewById(R.id.X2);
		monthPickerButton.setOnClickListener(v -> onMonthPickerClick(v));

		nextButton = fragmentView.findViewById(R.id.F3);
		previousButton = fragmentView.findViewById(R.id.a4);
		previousButton.setOnClickListener(v -> onPreviousClick(v));
		nextButton.setOnClickListener(v -> onNextClick(v));

		// Seeding the selected fields with today lets moveBy and the month picker work before the
		// first onWeekChanged arrives.
		LocalDate now = LocalDate.now();
		updateHeader(now);

		int accentColor = ContextCompat.getColor(CdwApp.getInstance(), AppThemeManager.getIconColor());
		weekView.setTodayHeaderTextColor(accentColor);
		weekView.setWeekNumberBackgroundColor(accentColor);
		weekView.setNowLineColor(accentColor);
		weekView.setNowLineDotColor(accentColor);

		return fragmentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the restore in onCreateView, so a pinch-zoomed hour height survives to the
		// next time the view is created.
		saveHourHeight(weekView.getHourHeight());
	}

	@Override
	public void onRecordLongPressed(CountdownRecord record) {
	}

	@Override
	public void onMonthPicked(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// month is 0-based here, as Calendar expects, and the view scrolls to day 1 of that month.
		calendar.set(year, month, 1);
		weekView.scrollToDate(calendar);
	}
}
