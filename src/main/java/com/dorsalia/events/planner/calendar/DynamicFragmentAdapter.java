/*
 * Supplies a ViewPager2 with two pages: a calendar page, chosen once at construction as the month
 * or week fragment from the stored calendar-view setting, then the list page. Each page's item id
 * is its fragment's hashCode, kept in itemIds at the same index, so the two lists must always stay
 * the same length and order.
 */
package com.dorsalia.events.planner.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorsalia.events.planner.calendar.util.CalendarView;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentAdapter extends FragmentStateAdapter {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<Long> itemIds = new ArrayList<>();


    public DynamicFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        if (MainAppData.getInstance().getSelectedCalendarView() == CalendarView.MONTH.getValue()) {
            fragments.add(EventMonthFragment.newInstance());
        } else {
            fragments.add(EventWeekFragment.newInstance());
        }
        itemIds.add((long) fragments.get(0).hashCode());
        fragments.add(EventListFragment.newInstance());
        itemIds.add((long) fragments.get(1).hashCode());
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Pages that don't implement IHomeFragment return true; otherwise the page's own onBackPressed
     * result is passed through.
     */
    public boolean handleBackPressed(int currentItem) {
        Fragment fragment = getFragment(currentItem);
        if (fragment instanceof IHomeFragment) {
            return ((IHomeFragment) fragment).onBackPressed();
        } else {
            return true;
        }
    }

    /**
     * Only swaps an existing position, never adds. The new hashCode id means containsItem no
     * longer finds the old id, so ViewPager2 drops the old fragment instead of reusing it.
     */
    public void replaceFragment(int position, Fragment fragment) {
        fragments.set(position, fragment);
        itemIds.set(position, (long) fragments.get(position).hashCode());
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemIds.contains(itemId);
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }
}
