/*
 * Feeds countdown records into a paged week-view calendar and turns its touches into listener
 * calls. When the view needs a date range, onLoadMore runs a WeekViewRunner for that range on a
 * TaskRunner, and applyResult passes the records to submitList. The library then calls
 * onCreateEntity for each record, which builds a styled entity through buildEntity. Empty-slot
 * clicks, range changes and event taps or long presses go to the IOnWeekEventListener given at
 * construction, which the forwarding methods use without a null check.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.dorsalia.events.planner.calendar.color.CardColors;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.CountdownResult;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.executor.TaskRunner;
import com.dorsalia.events.planner.calendar.executor.WeekViewRunner;
import com.dorsalia.events.planner.calendar.util.AndroidUtils;
import com.dorsalia.events.planner.calendar.util.IOnWeekEventListener;
import com.alamkanak.weekview.WeekViewEntity;
import com.alamkanak.weekview.jsr310.WeekViewPagingAdapterJsr310;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;

import timber.log.Timber;

public class WeekViewAdapter extends WeekViewPagingAdapterJsr310<CountdownRecord> {

    /**
     * One Gson instance, reused by buildEntity to parse each record's customData JSON.
     */
    public final Gson gson = new Gson();
    public final IOnWeekEventListener listener;

    public WeekViewAdapter(IOnWeekEventListener listener) {
        this.listener = listener;
    }

    /**
     * Long presses on empty slots do nothing; only a plain click on an empty slot reports a time
     * to the listener.
     */
    @Override
    public void onEmptyViewLongClick(LocalDateTime originalTime) {
    }

    @Override
    public void onEmptyViewClick(LocalDateTime originalTime) {
        listener.onTimeSelected(originalTime);
    }

    @Override
    public void onRangeChanged(LocalDate startDate, LocalDate endDate) {
        listener.onWeekChanged(startDate, endDate);
    }

    /**
     * Called by the paging adapter when a date range needs data. Each call creates its own
     * TaskRunner, and the loaded result comes back through applyResult.
     */
    @Override
    public void onLoadMore(LocalDate startDate, LocalDate endDate) {
        Timber.d("StartDate: %s", startDate);
        Timber.d("EndDate: %s", endDate);

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.submit(new WeekViewRunner(startDate, endDate, ""), this::applyResult);
    }

    /**
     * A null result or a null record list leaves the shown list unchanged. An empty list is still
     * submitted and replaces what is shown.
     */
    public final void applyResult(CountdownResult result) {
        if (result == null || result.records == null) return;

        submitList(result.records);
    }

    @Override
    public void onEventClick(CountdownRecord record) {
        if (record != null) {
            listener.onRecordSelected(record);
        }
    }

    @Override
    public void onEventLongClick(CountdownRecord record) {
        if (record != null) {
            listener.onRecordLongPressed(record);
        }
    }

    @Override
    public WeekViewEntity onCreateEntity(CountdownRecord item) {
        return buildEntity(item);
    }

    public final WeekViewEntity buildEntity(CountdownRecord record) {
        Context context = CdwApp.getInstance();

        // Gson returns null for a null customData string, and that null leads to the default
        // colour below.
        EventCustomData customData = gson.fromJson(record.customData, EventCustomData.class);
        int paintColor;

        // Only a positive stored colour is used. Zero, negative or missing values fall back to
        // style 1, so a record with backgroundColor 0 gets the same card colours as one with 1.
        if (customData != null && customData.getBackgroundColor() > 0) {
            paintColor = customData.getBackgroundColor();
        } else {
            paintColor = 1;
        }

        CardColors cardColors = new CardColors();
        int backgroundColor = cardColors.getBackgroundColor(context, paintColor);
        int textColor = cardColors.getTextColor(context, paintColor);

        // Text is always black, and the border takes the card's text colour. The border width is
        // AndroidUtils.dpToPx of 1.3, truncated to an int.
        WeekViewEntity.Style eventStyle = new WeekViewEntity.Style.Builder()
                .setTextColor(Color.BLACK)
                .setBackgroundColor(backgroundColor)
                .setBorderColor(textColor)
                .setBorderWidth((int) AndroidUtils.dpToPx(context.getResources(), 1.3f))
                .build();

        // Timed events end at endMillis. All-day events do not read endMillis; their end is their
        // start calendar plus one hour.
        Calendar endTime;
        if (!record.allDay) {
            endTime = Calendar.getInstance();
            endTime.setTimeInMillis(record.endMillis);
        } else {
            Calendar startTime = record.toCalendar();
            endTime = startTime;
            endTime.add(Calendar.HOUR, 1);
        }

        // A null or empty title is shown as the R.string.Rk string. The record is kept as the
        // entity's data, so the click callbacks receive it back.
        WeekViewEntity.Event.Builder<CountdownRecord> weekViewEntity = new WeekViewEntity.Event.Builder<>(record)
                .setId(record.eventId)
                .setTitle(TextUtils.isEmpty(record.title) ? context.getString(R.string.Rk) : record.title)
                .setStartTime(record.toCalendar())
                .setEndTime(endTime)
                .setSubtitle("")
                .setAllDay(record.allDay)
                .setStyle(eventStyle);

        return weekViewEntity.build();
    }
}
