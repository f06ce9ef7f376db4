/*
 * Pages months for a RecyclerView: position 0 shows startMonth, and position n shows the month n
 * months later. Each bind clones startMonth, adds the offset and hands the year, zero-based month
 * and first weekday to a recycled SimpleMonthView. All pages share the one day-click listener
 * given at construction.
 */
package com.dorsalia.events.planner.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.calendar.SimpleMonthView;

import java.util.Calendar;
import java.util.HashMap;

public class MonthPagerAdapter extends RecyclerView.Adapter<MonthPagerAdapter.MonthViewHolder> {

    public final Calendar startMonth;
    public final SimpleMonthView.OnDayClickListener dayClickListener;

    public MonthPagerAdapter(Calendar startMonth, SimpleMonthView.OnDayClickListener listener) {
        this.startMonth = startMonth;
        this.dayClickListener = listener;
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.O, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        // The clone is taken first because Calendar.add mutates in place, and adding to startMonth
        // itself would shift the base for every later bind. For example, with startMonth in
        // November, position 3 gives February, and add rolls the year forward.
        Calendar month = (Calendar) startMonth.clone();
        month.add(Calendar.MONTH, position);
        holder.bind(month, dayClickListener);
    }

    @Override
    public int getItemCount() {
        // Positions begin at 0, so scrolling can never reach a month earlier than startMonth.
        return Integer.MAX_VALUE; // Large but finite scroll
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public SimpleMonthView monthView;

        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);
            monthView = itemView.findViewById(R.id.a3);
        }

        public void bind(Calendar monthToDisplay, SimpleMonthView.OnDayClickListener listener) {
            // A recycled view may still carry another month, so on every bind it is reset and
            // given the listener again before the new params arrive.
            monthView.resetNumRows();
            monthView.setClickable(true);
            monthView.setOnDayClickListener(listener);

            HashMap<String, Integer> params = new HashMap<>();
            params.put("selected_day", -1);
            params.put("year", monthToDisplay.get(Calendar.YEAR));
            params.put("month", monthToDisplay.get(Calendar.MONTH));
            // These values follow Calendar, so month is zero-based and week_start is the clone's
            // first day of week, which depends on its locale.
            params.put("week_start", monthToDisplay.getFirstDayOfWeek());

            monthView.setMonthParams(params, null);
        }

        public SimpleMonthView getMonthView() {
            return monthView;
        }
    }

}
