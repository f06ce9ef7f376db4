package com.dorsalia.events.planner.calendar.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.db.CountdownResult;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.LanguageUtils;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;
import com.dorsalia.events.planner.calendar.util.Utils;

import java.security.InvalidParameterException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Calendar View
 */
public class SimpleMonthView extends View {
    // The text size of the weekday header.
    public static int headerTextSize;
    // Upward shift of the day rows.
    public static int textOffset = 1;
    /**
     * Static, like the text sizes: initResources on any instance overwrites these for every view.
     */
    public static int headerOffset;
    // The text size of a day.
    public static int dayTextSize;
    public static int defaultHeight = 32;
    public static int minHeight = 10;
    public final Rect textBounds;
    public final DateFormatSymbols dateFormatSymbols;
    public final Calendar weekdayCalendar;
    public Typeface headerTypeface;
    public Typeface dayTypeface;
    public Paint headerPaint;
    public Paint dayPaint;
    public Paint selectedPaint;
    public Paint todayRingPaint;
    public Paint eventPaint;
    public Calendar monthCalendar;
    public float strokeWidthValue;
    public int contentPadding;
    public int smallGap;
    public int dotSize;
    public int topPadding;
    public int firstDayOffset;
    public int headerColor;
    public int textColor;
    public int selectedTextColor;
    public int selectedCircleColor;
    public int todayColor;
    public int todayBorderColor;
    // See {@link Calendar#SUNDAY}, etc.
    public int weekStart;
    public int numColumns;
    public int numRows;
    // The height of a day cell.
    public int cellHeight;
    public int selectedDay;
    public int todayDay;
    public OnDayClickListener onDayClickListener;
    public int eventColor0;
    public int eventColor1;
    public int eventColor2;
    public int eventColor3;
    public int eventColor4;
    public int eventColor5;
    public int[] eventColors;
    public int[] eventCounts;
    public int daysInMonth;

    public boolean isTodayInMonth = false;
    public int viewWidth;

    public int month;
    public int year;

    public SimpleMonthView(Context context) {
        super(context);

        eventColors = new int[6];
        textBounds = new Rect();
        // numColumns is still 0 here, so daysInMonth starts at 0 and no days are drawn until
        // setMonthParams runs.
        daysInMonth = numColumns;
        numColumns = 7;
        numRows = 6;
        // Replaced by the resource-based height in initResources.
        cellHeight = defaultHeight;
        selectedDay = -1;
        todayDay = -1;
        weekStart = Calendar.SUNDAY;
        dateFormatSymbols = new DateFormatSymbols();
        eventCounts = null;
        strokeWidthValue = 3f;
        contentPadding = 0;
        weekdayCalendar = Calendar.getInstance();
        monthCalendar = Calendar.getInstance();//minutes & seconds match the current time
        initResources();
    }

    public SimpleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);

        eventColors = new int[6];
        textBounds = new Rect();
        daysInMonth = numColumns;
        numColumns = 7;
        numRows = 6;
        cellHeight = defaultHeight;
        selectedDay = -1;
        todayDay = -1;
        weekStart = Calendar.SUNDAY;
        dateFormatSymbols = new DateFormatSymbols();
        eventCounts = null;
        strokeWidthValue = 3f;
        contentPadding = 0;
        weekdayCalendar = Calendar.getInstance();
        monthCalendar = Calendar.getInstance();//minutes & seconds match the current time
        initResources();
    }

    /**
     * Counts the rows the month occupies. Example: offset 3 and 31 days gives 34 / 7 = 4 full
     * weeks, plus 1 for the remainder, so 5.
     */
    public final int getNumWeeks() {
        int dayOffset = getDayOffset();
        int numDays = daysInMonth;
        int fullWeeks = (dayOffset + numDays) / numColumns;
        int extraWeek = (dayOffset + numDays) % numColumns > 0 ? 1 : 0;
        return fullWeeks + extraWeek;
    }

    /**
     * Draws the short weekday names above the day grid.
     *
     * @param canvas The canvas to draw the weekday names on.
     */
    public final void drawWeekdays(Canvas canvas) {
        int startY = headerOffset - contentPadding * 3 + headerTextSize / 2;
        int baseDayLeft = topPadding;
        // This is half a column width; centers fall on odd multiples. Example: width 720 and
        // padding 60 give (720 - 120) / 14 = 42, so column 0 is centered at 102.
        int columnWidth = (viewWidth - 2 * baseDayLeft) / (2 * numColumns);
        for (int day = 0; day < numColumns; day++) {
            // May yield 0; get() below returns the normalized 1..7 value, which matches the index
            // used by getShortWeekdays().
            int dayOfWeek = (weekStart + day) % numColumns;
            int centerX = baseDayLeft + (2 * day + 1) * columnWidth;
            weekdayCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            String deviceLanguage = LanguageUtils.getDeviceLanguage();
            // Arabic and Chinese show the whole short name; every other language shows only its
            // first letter.
            boolean isSpecialLanguage = "ar".equalsIgnoreCase(deviceLanguage) || "zh".equalsIgnoreCase(deviceLanguage);
            String weekdayLabel = isSpecialLanguage
                    ? dateFormatSymbols.getShortWeekdays()[weekdayCalendar.get(Calendar.DAY_OF_WEEK)].toUpperCase(Locale.getDefault())
                    : dateFormatSymbols.getShortWeekdays()[weekdayCalendar.get(Calendar.DAY_OF_WEEK)].toUpperCase(Locale.getDefault()).substring(0, 1);
            canvas.drawText(weekdayLabel, centerX, startY, headerPaint);
        }
    }

    /**
     * Draws a day cell for number `day` at the calculated `columnX`/`rowY` coordinates.
     * If the selected day (`selectedDay`) matches `day`, it highlights the day by
     * drawing a circle and changing the text color to `selectedTextColor`.
     * If `isTodayInMonth` is true and `todayDay` matches `day`, it draws an outer
     * ring and changes the text color to `todayColor`.
     */
    public void drawDays(Canvas canvas) {
        // Vertical center of the day numbers in the current row
        int textY = (cellHeight / 2) - textOffset + headerOffset + contentPadding;

        // Bottom of the current row, the event dots are placed above it
        int dotDrawBaseline = cellHeight - textOffset + headerOffset + contentPadding;

        // Half the width of a single day cell
        int dayCellWidth = (viewWidth - 2 * topPadding) / (2 * numColumns);

        // Start of day number offset
        int dayIndex = getDayOffset();

        // dayIndex is the column, starting at the month's offset and wrapping to a new row after
        // the last column.
        for (int day = 1; day <= daysInMonth; day++) {
            // X position of the day number
            int centerX = topPadding + (2 * dayIndex + 1) * dayCellWidth;

            // Formatted day number string
            String dayText = String.format("%d", day);

            // Measure the text dimensions for vertical centering
            dayPaint.getTextBounds(dayText, 0, dayText.length(), textBounds);

            if (selectedDay == day) {
                // Draw a selected background circle
                int radius = (cellHeight / 2) - smallGap;
                canvas.drawCircle(centerX, textY, radius, selectedPaint);
            }

            if (isTodayInMonth && todayDay == day) {
                // Draw today indicator ring
                float radius = (cellHeight / 2) - smallGap - strokeWidthValue;
                canvas.drawCircle(centerX, textY, radius, todayRingPaint);
            }

            // Set paint color based on state (selected > today > normal)
            if (selectedDay == day) {
                dayPaint.setColor(selectedTextColor);
            } else if (isTodayInMonth && todayDay == day) {
                dayPaint.setColor(todayColor);
            } else {
                dayPaint.setColor(textColor);
            }

            // Draw the day number text centered vertically
            int halfTextHeight = (textBounds.bottom - textBounds.top) / 2;
            // Moves the baseline down by half the text height so the digits are centered on textY.
            int textBaseline = textY + halfTextHeight;
            canvas.drawText(dayText, centerX, textBaseline, dayPaint);

            // Draw up to five event dots under the day number
            int eventCount = (eventCounts == null) ? 0 : eventCounts[day - 1];
            if (eventCount != 0) {
                // At most five dots are drawn, so only the first five event colors are ever used.
                int actualDotCount = Math.min(eventCount, 5);
                int dotStep = dotSize + smallGap;

                // Center the dot row horizontally under the day label
                float dotStartX = centerX - ((cellHeight / 2) - smallGap) + dotSize + smallGap
                        + (5 - actualDotCount) / 2.0f * dotStep;

                for (int i = 0; i < actualDotCount; i++) {
                    float dotLeft = i * dotStep + dotStartX;
                    int dotCenterY = dotDrawBaseline - dotSize * 3 - smallGap + dotSize / 2;

                    // Draw white outline dot
                    eventPaint.setColor(Color.WHITE);
                    // The enlarged white circle must be drawn first so it shows as an outline
                    // around the colored dot.
                    canvas.drawCircle(dotSize / 2 + dotLeft, dotCenterY, dotSize / 2 + strokeWidthValue, eventPaint);

                    // Draw colored dot
                    eventPaint.setColor(eventColors[i]);
                    canvas.drawCircle(dotLeft + dotSize / 2, dotCenterY, dotSize / 2, eventPaint);
                }
            }

            // Increment and possibly move to next row
            dayIndex++;
            if (dayIndex == numColumns) {
                dayIndex = 0;
                textY += cellHeight;
                dotDrawBaseline += cellHeight;
            }
        }
    }

    /**
     * Calculates the column of the first day of the month, counted from the week start.
     *
     * @return the number of empty cells before the first day
     */
    public final int getDayOffset() {
        // Wraps a first day that falls before the week start. Example: first day Sunday (1) with a
        // Monday (2) start gives 1 + 7 - 2 = 6 empty cells.
        int normalizedFirstDay = (firstDayOffset < weekStart) ? firstDayOffset + numColumns : firstDayOffset;
        return normalizedFirstDay - weekStart;
    }

    /**
     * Calculates the day at the given position.
     *
     * @param x The x position of the touch event.
     * @param y The y position of the touch event.
     * @return The day, or null if the position is outside the grid horizontally or on a cell
     * without a day of this month.
     */
    public SimpleMonthAdapter.CalendarDay getDayAt(float x, float y) {
        // Determine which day column was clicked
        if (x < topPadding || x > viewWidth - topPadding) {
            // Taps beside the drawn columns hit no day; taps in blank cells are rejected below.
            return null;
        }

        int yDay = (int) (y - headerOffset) / cellHeight;
        int padding = topPadding;
        int divisor = (viewWidth - padding - padding);
        // Example: width 720, padding 24, x = 120 gives column 96 * 7 / 672 = 1; with offset 3 in
        // row 1 this is 7 * 1 + (1 - 3 + 1) = day 6.
        int xDay = (int) ((x - padding) * numColumns / divisor) - getDayOffset() + 1;

        int day = numColumns * yDay + xDay;
        if (day < 1 || day > daysInMonth) {
            return null;
        }
        // month is 0-based, as it is passed to GregorianCalendar and compared with Time.month.
        return new SimpleMonthAdapter.CalendarDay(year, month, day);
    }

    public final void initResources() {
        Resources res = getContext().getResources();

        headerTypeface = TypefaceUtils.getBoldTypeface(getContext());
        dayTypeface = TypefaceUtils.getMediumTypeface(getContext());
        textColor = res.getColor(R.color.d);
        int currentTheme = AppThemeManager.getInstance().getCurrentTheme();

        selectedTextColor = res.getColor(AppThemeManager.getSubtleColor());

        // Theme 7 uses a fixed color for today's number
        if (currentTheme != 7) {
            todayColor = res.getColor(AppThemeManager.getStatusBarColor());
        } else {
            todayColor = res.getColor(R.color.I);
        }

        headerColor = res.getColor(R.color.d);
        selectedCircleColor = res.getColor(AppThemeManager.getAccentColor());
        todayBorderColor = res.getColor(AppThemeManager.getToolbarColor());
        eventColors[0] = eventColor0 = res.getColor(R.color.B);
        eventColors[1] = eventColor1 = res.getColor(R.color.z);
        eventColors[2] = eventColor2 = res.getColor(R.color.A);
        eventColors[3] = eventColor3 = res.getColor(com.dmitrymalkovich.android.materialdesigndimens.R.color.a);
        eventColors[4] = eventColor4 = res.getColor(R.color.j0);
        eventColors[5] = eventColor5 = res.getColor(R.color.c);

        dayTextSize = res.getDimensionPixelSize(R.dimen.f);
        headerTextSize = res.getDimensionPixelSize(R.dimen.v);
        headerOffset = res.getDimensionPixelOffset(R.dimen.w);
        // Divides the height left under the header among the six possible rows.
        cellHeight = (res.getDimensionPixelOffset(R.dimen.e) - headerOffset) / 6;

        contentPadding = (int) (GraphicUtils.dpToPixels(res, 8));
        smallGap = (int) (GraphicUtils.dpToPixels(res, 2));
        dotSize = (int) (GraphicUtils.dpToPixels(res, 5));
        topPadding = (int) (GraphicUtils.dpToPixels(res, 22));
        strokeWidthValue = GraphicUtils.dpToPixels(res, 1);

        // Must run last, because the paints copy the colors and sizes loaded above.
        initPaints();
    }

    /**
     * Initializes the paints that are used for the month grids.
     */
    public void initPaints() {
        // Selected day circle
        selectedPaint = new Paint();
        selectedPaint.setFakeBoldText(false);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedCircleColor);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setStyle(Paint.Style.FILL);

        eventPaint = new Paint();
        eventPaint.setAntiAlias(true);
        // Overwritten for every dot in drawDays.
        eventPaint.setColor(eventColor2);
        eventPaint.setStyle(Paint.Style.FILL);

        // Header paint
        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setTextSize(headerTextSize);
        headerPaint.setColor(headerColor);
        headerPaint.setTypeface(headerTypeface);
        headerPaint.setStyle(Paint.Style.FILL);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setFakeBoldText(false);

        // Day paint
        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setFakeBoldText(false);
        dayPaint.setTypeface(dayTypeface);
        dayPaint.setLetterSpacing(0.02f);

        // Sets up Today circle
        todayRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayRingPaint.setAntiAlias(true);
        todayRingPaint.setColor(todayBorderColor);
        todayRingPaint.setStyle(Paint.Style.STROKE);
        todayRingPaint.setStrokeWidth(strokeWidthValue);

    }

    public final void fireOnDayClick(SimpleMonthAdapter.CalendarDay calendarDay) {
        if (onDayClickListener != null) {
            onDayClickListener.onDayClick(this, calendarDay);
        }
    }

    public void resetNumRows() {
        numRows = 6;
        // Requests a new layout so onMeasure uses six rows again.
        requestLayout();
    }

    public final boolean isToday(int day, Time today) {
        return (year == today.year) && (month == today.month) && (day == today.monthDay);
    }

    public void setMonthParams(HashMap<String, Integer> params, CountdownResult calendarForMonth) {
        // Throws only when both keys are missing; a missing month or year keeps the field's
        // previous value.
        if (!params.containsKey("month") && !params.containsKey("year")) {
            throw new InvalidParameterException("You must specify the month and year for this view");
        }
        setTag(params);

        if (params.containsKey("height")) {
            Integer height = params.get("height");
            if (height != null) {
                cellHeight = height;
            }

            // The minimum applies only when a height is passed.
            if (cellHeight < minHeight) {
                cellHeight = minHeight;
            }
        }

        if (params.containsKey("selected_day")) {
            Integer selectedDay = params.get("selected_day");
            if (selectedDay != null) {
                this.selectedDay = selectedDay;
            }
        }

        Integer month = params.get("month");
        if (month != null) {
            this.month = month;
        }

        Integer year = params.get("year");
        if (year != null) {
            this.year = year;
        }

        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // Reset on every call because the view may be reused for another month.
        isTodayInMonth = false;
        todayDay = -1;

        this.monthCalendar = new GregorianCalendar(this.year, this.month, 1);

        // Day of the week of the first day of the month
        firstDayOffset = this.monthCalendar.get(Calendar.DAY_OF_WEEK);

        // Week start from the params, else from the calendar's locale
        if (params.containsKey("week_start")) {
            Integer weekStart = params.get("week_start");
            if (weekStart != null) {
                // Must be a Calendar day constant (1..7), since getDayOffset compares it with
                // DAY_OF_WEEK.
                this.weekStart = weekStart;
            }
        } else {
            this.weekStart = this.monthCalendar.getFirstDayOfWeek();
        }

        // Cache the number of days in this month
        daysInMonth = Utils.getDaysInMonth(this.month, this.year);

        if (calendarForMonth != null) {
            // A new array sized to this month on each call; drawDays reads it only up to
            // daysInMonth.
            eventCounts = new int[daysInMonth];
        } else {
            eventCounts = null;
        }

        for (int day = 0; day < daysInMonth; day++) {
            int current = day + 1;

            if (isToday(current, today)) {
                isTodayInMonth = true;
                todayDay = current;
            }

            if (calendarForMonth != null) {
                // calendarForMonth.dayCounts needs at least daysInMonth entries, with index 0 for
                // day 1.
                eventCounts[day] = calendarForMonth.dayCounts[day];
            }
        }
        // Must come after weekStart and daysInMonth are set, because the week count depends on
        // both.
        numRows = getNumWeeks();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawWeekdays(canvas); // draw the week days with their names
        drawDays(canvas); //draw the calendar days grid
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Covers the header, the rows, an extra bottom margin, the padding on both sides and room
        // for one dot row.
        int preferredHeight = cellHeight * numRows + headerOffset +
                getContext().getResources().getDimensionPixelSize(R.dimen.j) +
                2 * contentPadding + dotSize;

        // Uses the given width whatever the measure mode.
        int preferredWidth = MeasureSpec.getSize(widthMeasureSpec);

        this.setMeasuredDimension(preferredWidth, preferredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // viewWidth stays 0 until the first size change, and both drawing and hit-testing depend
        // on it.
        viewWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            SimpleMonthAdapter.CalendarDay calendarDay = getDayAt(event.getX(), event.getY());
            if (calendarDay != null) {
                fireOnDayClick(calendarDay);
            }
        }
        // Always consumes the event; without claiming ACTION_DOWN, the ACTION_UP that fires the
        // click would never arrive.
        return true;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView simpleMonthView, SimpleMonthAdapter.CalendarDay calendarDay);
    }
}
