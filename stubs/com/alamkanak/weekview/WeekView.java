// Stand-in for the week-view 5.x library's WeekView (not served by any registry here): a day or
// week grid that lays out the hours of the visible days, draws the events its adapter gives it,
// and reports taps and long presses on an event or on an empty hour slot, the visible range, and
// pinch zoom of the hour height.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alamkanak.weekview.jsr310.WeekViewPagingAdapterJsr310;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class WeekView extends View {

    public Function1<? super Calendar, String> dateFormatter;
    public Function1<? super Integer, String> timeFormatter;
    public boolean showFirstDayOfWeekFirst;
    public int numberOfVisibleDays = 3;
    public WeekViewPagingAdapterJsr310<?> adapter;
    public int hourHeight;
    public int todayHeaderTextColor = Color.BLUE;
    public int weekNumberBackgroundColor = Color.BLUE;
    public int nowLineColor = Color.BLUE;
    public int nowLineDotColor = Color.BLUE;

    public LocalDate firstVisibleDate = LocalDate.now();
    public float scrollOffsetY;
    public final float density;
    public final int headerHeight;
    public final int allDayHeight;
    public final int timeColumnWidth;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint();
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Event rectangles from the last draw, in drawing order, so taps hit what is shown.
     */
    public final List<RectF> eventRects = new ArrayList<>();
    public final List<WeekViewEntity> eventEntities = new ArrayList<>();
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        hourHeight = (int) (60 * density);
        headerHeight = (int) (56 * density);
        allDayHeight = (int) (24 * density);
        timeColumnWidth = (int) (48 * density);
        textPaint.setTextSize(12 * density);
        linePaint.setColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                handleTap(e.getX(), e.getY(), true);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollOffsetY = Math.max(0, Math.min(maxScroll(), scrollOffsetY + dy));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A sideways fling pages by the number of visible days.
                if (Math.abs(vx) > Math.abs(vy)) {
                    setFirstVisibleDate(firstVisibleDate.plusDays(vx < 0 ? numberOfVisibleDays : -numberOfVisibleDays));
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setHourHeight((int) (hourHeight * detector.getScaleFactor()));
                return true;
            }
        });
    }

    public void setDateFormatter(Function1<? super Calendar, String> formatter) {
        dateFormatter = formatter;
        invalidate();
    }

    public void setTimeFormatter(Function1<? super Integer, String> formatter) {
        timeFormatter = formatter;
        invalidate();
    }

    public void setShowFirstDayOfWeekFirst(boolean show) {
        showFirstDayOfWeekFirst = show;
        setFirstVisibleDate(firstVisibleDate);
    }

    public void setNumberOfVisibleDays(int days) {
        numberOfVisibleDays = days;
        setFirstVisibleDate(firstVisibleDate);
    }

    public void setAdapter(WeekViewPagingAdapterJsr310<?> adapter) {
        this.adapter = adapter;
        adapter.weekView = this;
        setFirstVisibleDate(firstVisibleDate);
    }

    public int getHourHeight() {
        return hourHeight;
    }

    /**
     * Zoom: clamped to 20..250 dp per hour.
     */
    public void setHourHeight(int height) {
        hourHeight = Math.max((int) (20 * density), Math.min((int) (250 * density), height));
        scrollOffsetY = Math.max(0, Math.min(maxScroll(), scrollOffsetY));
        invalidate();
    }

    public void setTodayHeaderTextColor(int color) {
        todayHeaderTextColor = color;
    }

    public void setWeekNumberBackgroundColor(int color) {
        weekNumberBackgroundColor = color;
    }

    public void setNowLineColor(int color) {
        nowLineColor = color;
    }

    public void setNowLineDotColor(int color) {
        nowLineDotColor = color;
    }

    /**
     * Shows the page holding the date: in a week with the first day of the week first, the week
     * around it, else the date as first visible day.
     */
    public void scrollToDate(Calendar date) {
        setFirstVisibleDate(LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTimeInMillis()),
                ZoneId.systemDefault()).toLocalDate());
    }

    public final void setFirstVisibleDate(LocalDate date) {
        if (showFirstDayOfWeekFirst && numberOfVisibleDays == 7) {
            // Calendar counts Sunday as 1, java.time counts Monday as 1.
            int firstDay = Calendar.getInstance().getFirstDayOfWeek();
            int firstIso = firstDay == Calendar.SUNDAY ? 7 : firstDay - 1;
            int back = (date.getDayOfWeek().getValue() - firstIso + 7) % 7;
            date = date.minusDays(back);
        }
        firstVisibleDate = date;
        if (adapter != null) {
            adapter.onVisibleRange(firstVisibleDate, firstVisibleDate.plusDays(numberOfVisibleDays - 1));
        }
        invalidate();
    }

    public final float maxScroll() {
        return Math.max(0, 24 * hourHeight - (getHeight() - headerHeight - allDayHeight));
    }

    public final float dayWidth() {
        return (getWidth() - timeColumnWidth) / (float) numberOfVisibleDays;
    }

    /**
     * The top of the hour grid on screen.
     */
    public final float gridTop() {
        return headerHeight + allDayHeight - scrollOffsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dayWidth = dayWidth();
        float top = gridTop();
        LocalDate today = LocalDate.now();

        // Hour lines and labels.
        textPaint.setColor(Color.DKGRAY);
        for (int hour = 0; hour < 24; hour++) {
            float y = top + hour * hourHeight;
            if (y < headerHeight + allDayHeight) continue;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            if (timeFormatter != null) {
                canvas.drawText(timeFormatter.invoke(hour), 4 * density, y + textPaint.getTextSize(), textPaint);
            }
        }
        for (int i = 0; i <= numberOfVisibleDays; i++) {
            float x = timeColumnWidth + i * dayWidth;
            canvas.drawLine(x, headerHeight, x, getHeight(), linePaint);
        }

        // Events.
        eventRects.clear();
        eventEntities.clear();
        if (adapter != null) {
            for (WeekViewEntity entity : adapter.getEntities()) {
                if (entity.startTime == null) continue;
                LocalDateTime start = toLocal(entity.startTime);
                LocalDateTime end = entity.endTime != null ? toLocal(entity.endTime) : start.plusHours(1);
                for (int i = 0; i < numberOfVisibleDays; i++) {
                    LocalDate day = firstVisibleDate.plusDays(i);
                    LocalDateTime dayStart = day.atStartOfDay();
                    LocalDateTime dayEnd = dayStart.plusDays(1);
                    if (!start.isBefore(dayEnd) || (!end.isAfter(dayStart) && !start.equals(dayStart))) continue;
                    float left = timeColumnWidth + i * dayWidth + density;
                    RectF rect;
                    if (entity.allDay) {
                        rect = new RectF(left, headerHeight + density, left + dayWidth - 2 * density,
                                headerHeight + allDayHeight - density);
                    } else {
                        long fromMin = ChronoUnit.MINUTES.between(dayStart, start.isBefore(dayStart) ? dayStart : start);
                        long toMin = ChronoUnit.MINUTES.between(dayStart, end.isAfter(dayEnd) ? dayEnd : end);
                        rect = new RectF(left, top + fromMin * hourHeight / 60f, left + dayWidth - 2 * density,
                                top + Math.max(toMin, fromMin + 15) * hourHeight / 60f);
                    }
                    drawEvent(canvas, entity, rect);
                }
            }
        }

        // Now line.
        long todayIndex = ChronoUnit.DAYS.between(firstVisibleDate, today);
        if (todayIndex >= 0 && todayIndex < numberOfVisibleDays) {
            LocalTime now = LocalTime.now();
            float y = top + (now.getHour() * 60 + now.getMinute()) * hourHeight / 60f;
            float x = timeColumnWidth + todayIndex * dayWidth;
            fillPaint.setColor(nowLineColor);
            canvas.drawRect(x, y - density, x + dayWidth, y + density, fillPaint);
            fillPaint.setColor(nowLineDotColor);
            canvas.drawCircle(x, y, 4 * density, fillPaint);
        }

        // Header with the day labels, drawn last so it covers scrolled hours.
        fillPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), headerHeight, fillPaint);
        for (int i = 0; i < numberOfVisibleDays; i++) {
            LocalDate day = firstVisibleDate.plusDays(i);
            String label = dateFormatter != null
                    ? dateFormatter.invoke(new GregorianCalendar(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()))
                    : String.valueOf(day.getDayOfMonth());
            textPaint.setColor(day.equals(today) ? todayHeaderTextColor : Color.DKGRAY);
            float x = timeColumnWidth + i * dayWidth + 4 * density;
            float y = textPaint.getTextSize() + 4 * density;
            for (String line : label.split("\n")) {
                canvas.drawText(line, x, y, textPaint);
                y += textPaint.getTextSize();
            }
        }
    }

    public final void drawEvent(Canvas canvas, WeekViewEntity entity, RectF rect) {
        WeekViewEntity.Style style = entity.style;
        fillPaint.setColor(style.backgroundColor);
        canvas.drawRect(rect, fillPaint);
        if (style.borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(style.borderWidth);
            border.setColor(style.borderColor);
            canvas.drawRect(rect, border);
        }
        if (entity.title != null) {
            textPaint.setColor(style.textColor);
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawText(entity.title.toString(), rect.left + 2 * density, rect.top + textPaint.getTextSize(), textPaint);
            canvas.restore();
        }
        eventRects.add(rect);
        eventEntities.add(entity);
    }

    public static LocalDateTime toLocal(Calendar calendar) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(calendar.getTimeInMillis()), ZoneId.systemDefault());
    }

    /**
     * A tap on a drawn event reports its item; a tap on the hour grid reports the start of the
     * hour slot under it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void handleTap(float x, float y, boolean longPress) {
        if (adapter == null) return;
        WeekViewPagingAdapterJsr310 raw = adapter;
        for (int i = eventRects.size() - 1; i >= 0; i--) {
            if (eventRects.get(i).contains(x, y)) {
                WeekViewEntity entity = eventEntities.get(i);
                Object data = entity instanceof WeekViewEntity.Event ? ((WeekViewEntity.Event) entity).data : null;
                if (longPress) raw.onEventLongClick(data);
                else raw.onEventClick(data);
                return;
            }
        }
        if (x < timeColumnWidth || y < headerHeight + allDayHeight) return;
        int dayIndex = (int) ((x - timeColumnWidth) / dayWidth());
        int hour = (int) ((y - gridTop()) / hourHeight);
        if (dayIndex >= numberOfVisibleDays || hour < 0 || hour > 23) return;
        LocalDateTime time = firstVisibleDate.plusDays(dayIndex).atTime(hour, 0);
        if (longPress) raw.onEmptyViewLongClick(time);
        else raw.onEmptyViewClick(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) return true;
        return gestureDetector.onTouchEvent(event);
    }
}
