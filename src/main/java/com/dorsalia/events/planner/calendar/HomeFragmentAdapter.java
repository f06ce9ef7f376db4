/*
 * Supplies the two home pages. Position 1 is the event list, and any other position is a calendar
 * page: the month fragment or the week fragment, chosen by the stored calendar view. That setting
 * is read each time the page fragment is created.
 */
package com.dorsalia.events.planner.calendar;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.XFragmentStateAdapter;

import com.dorsalia.events.planner.calendar.util.CalendarView;

class HomeFragmentAdapter extends XFragmentStateAdapter {
	@Override
	public int getItemCount() {
		return 2;
	}

	@Override
	public Fragment createFragment(int position) {
		// Return a new fragment instance for the position
		if (position == 1) {
			return EventListFragment.newInstance();
		} else {
			if (MainAppData.getInstance().getSelectedCalendarView() == CalendarView.MONTH.getValue()) {
				return EventMonthFragment.newInstance();
			} else {
				return EventWeekFragment.newInstance();
			}
		}
	}

	protected HomeFragmentAdapter() {
		super(null);
	}
}
