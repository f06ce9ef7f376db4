/*
 * Shows one month at a time in a horizontal pager, with a list of that month's events below it, or
 * only one day's events once a day is tapped. Pager position n is the month n months after January
 * 1970, and calendarAtOffset and monthsBetween convert between positions and months. Page swipes,
 * day taps, the month picker, back presses and refresh calls set year, month and selectedDay and
 * then call reloadEvents, which restarts loader 1005; onCreateLoader reads those fields, so they
 * must be set first. onLoadFinished rebuilds the list and stores the month-level result in the
 * static lastResult, which refreshMonthView hands to the month view only when it matches the shown
 * month.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.emoji2.widget.EmojiTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.calendar.SimpleMonthAdapter;
import com.dorsalia.events.planner.calendar.calendar.SimpleMonthView;
import com.dorsalia.events.planner.calendar.db.CountdownCursorLoader;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.CountdownResult;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.sticker.FontAwesomeCachedDrawableMap;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.DayTimeDifference;
import com.dorsalia.events.planner.calendar.util.GoogleMeetUtil;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.JDateUtil;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;
import com.dorsalia.events.planner.calendar.view.CheckableLinearLayout;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import info.androidhive.fontawesome.FontDrawable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Receives day taps from the month view, back and refresh calls as a home fragment,
 * CountdownResult loads from the LoaderManager, and picks from the month picker dialog.
 */
public class EventMonthFragment extends Fragment implements SimpleMonthView.OnDayClickListener, IHomeFragment,
        LoaderManager.LoaderCallbacks<CountdownResult>, MonthPickerDialog.OnMonthPickedListener {
    public ViewPager2 monthPager;
    public TextView titleLabel;
    public LinearLayout summaryContainer;
    public MontserratTextView headerText;
    public LinearLayout eventContainer;
    public LinearLayout headerView;
    public ProgressBar progressBar;
    public ViewStub contentStub;
    /**
     * Together with resumed, decides whether onCreateView or onResume inflates the content stub.
     * It is reset in onCreateView and onDetach, and set by finishInflation.
     */
    public Boolean viewInflated = false;
    public Boolean resumed = false;
    /**
     * Set to 1 January 1970 in bindViews and never moved afterwards; every pager position is
     * counted in months from it.
     */
    public Calendar baseCalendar;
    public int year = -1;
    /**
     * Zero-based, as returned by Calendar.MONTH.
     */
    public int month = -1;
    /**
     * -1 means no day is selected, so the whole month is listed and loaded.
     */
    public int selectedDay = -1;
    /**
     * The page whose height was last fitted, so an idle state on the same page does not measure it
     * again.
     */
    public int lastPage = -1;
    /**
     * Filled from the bottom bar colour in bindViews; it stays 0 until then.
     */
    public int themeColor = 0;
    /**
     * When true, the next finished load recreates the host activity once and clears the flag.
     */
    public boolean needsRecreate = false;
    /**
     * Static, so it is shared by every instance. It holds a month-level result that feeds the
     * month view and is passed to the loader when a day is selected.
     */
    public static CountdownResult lastResult;
    /**
     * Passed to the loader. When a load is empty, an empty query shows the empty-month card and a
     * non-empty one shows the placeholder view.
     */
    public String searchQuery = "";
    public final Gson gson = new Gson();
    /**
     * One listener is shared by all event rows; each row's tag carries its record.
     */
    public final View.OnClickListener itemClickListener = view -> onEventClick(view);
    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        // Scroll state changed: once the pager settles on a new page, fit its height to that month
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                int item = monthPager.getCurrentItem();
                // The idle state also arrives after a drag that snaps back to the same page, and
                // this check skips the resize then.
                if (item != lastPage) {
                    lastPage = item;
                    resizePagerToItem(item);
                }
            }
        }

        // Page selected: switch to the month shown on that page
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // For example, position 660 is 55 years after the base, so January 2025.
            Calendar monthOfPage = calendarAtOffset(position);
            // A new month drops any day selection, so the loader queries the whole month.
            selectedDay = -1;
            month = monthOfPage.get(Calendar.MONTH);
            year = monthOfPage.get(Calendar.YEAR);
            reloadEvents();
        }
    };

    public EventMonthFragment() {
    }

    /**
     * Used when a search finds no events. Inflation errors are logged and no view is added.
     */
    private void addPlaceholderView() {
        if (eventContainer == null) return;
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.T, eventContainer, false);
            eventContainer.addView(view);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void showMonthPicker() {
        // The tag lookup stops a second dialog from opening while one is already shown, for
        // example after a double tap.
        MonthPickerDialog dialog = (MonthPickerDialog) getFragmentManager().findFragmentByTag("MonthPickerDialog");
        if (dialog != null) return;
        try {
            // The dialog opens on the current month and year; the choice comes back through
            // onMonthPicked.
            dialog = MonthPickerDialog.newInstance(month, year);
            dialog.setOnMonthPickedListener(this);
            dialog.show(getFragmentManager(), "MonthPickerDialog");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Counts whole calendar months and ignores day and time. For example, January 1970 to March
     * 2024 gives 54 * 12 + 2 = 650; the result is negative when later comes before earlier.
     */
    public static int monthsBetween(Calendar earlier, Calendar later) {
        return (later.get(Calendar.YEAR) - earlier.get(Calendar.YEAR)) * 12 + (later.get(Calendar.MONTH) - earlier.get(Calendar.MONTH));
    }

    /**
     * Marks the content as built so neither onResume nor onCreateView inflates the stub again, and
     * hides the loading view v2 in the outer layout.
     */
    private void finishInflation(View view) {
        viewInflated = Boolean.TRUE;
        if (view != null) {
            View progress = view.findViewById(R.id.v2);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    public static EventMonthFragment newInstance() {
        return new EventMonthFragment();
    }

    private void onTitleClick(View v) {
        showMonthPicker();
    }

    private void onPrevClick(View v) {
        turnPage(false);
    }

    /**
     * Works on a clone so baseCalendar itself never moves; offset 13 gives February 1971.
     */
    public final Calendar calendarAtOffset(int offset) {
        Calendar cal = (Calendar) baseCalendar.clone();
        cal.add(Calendar.MONTH, offset);
        return cal;
    }

    private void onNextClick(View v) {
        turnPage(true);
    }

    /**
     * Moves one page with animation; the page callback then loads the new month.
     */
    public final void turnPage(boolean forward) {
        int current = monthPager.getCurrentItem();
        int direction = forward ? 1 : -1;
        monthPager.setCurrentItem(current + direction, true);
    }

    /**
     * headerView is a single instance inflated in bindViews. Finding a view with id t0 in the
     * container is taken to mean it is already attached. clearEventList empties the container
     * before each load, so the header is added again after the list.
     */
    public final void addHeaderView() {
        if (eventContainer != null) {
            TextView txtToday = eventContainer.findViewById(R.id.t0);
            if (txtToday == null) {
                eventContainer.addView(headerView);
            }
        }
    }

    public final void clearEventList() {
        if (eventContainer != null) {
            eventContainer.removeAllViews();
        }
    }

    /**
     * The title shows only month and year when no day is selected, otherwise the full date.
     */
    public final void showSummary() {
        if (summaryContainer != null && headerText != null) {
            summaryContainer.setVisibility(View.VISIBLE);
            headerText.setText(formatMonthTitle(selectedDay));
        }
    }

    /**
     * Builds one card and fills its R1 container with a row per record; the card joins
     * eventContainer only after all rows exist. If memory runs out mid-loop, the error is recorded
     * and the card is still added with the rows built so far.
     */
    public final void showEventList(ArrayList arrayList) {
        if (arrayList == null || eventContainer == null) return;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.h, eventContainer, false);
        if (view == null) return;
        view.setBackgroundResource(R.drawable.f);
        LinearLayout llContainer = view.findViewById(R.id.R1);
        try {
            int sz = arrayList.size();
            // Midnight of today; events before it are shown as past
            Calendar yesterday = Calendar.getInstance();
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 0);
            yesterday.set(Calendar.MILLISECOND, 0);
            Calendar now = Calendar.getInstance();
            int i = 0;
            while (i < sz) {
                // Only the first row is flagged, so it alone gets no top margin.
                addEventRow((CountdownRecord) arrayList.get(i), yesterday, now, (i == 0), llContainer);
                i++;
            }
        } catch (OutOfMemoryError e) {
            Crashlytics.recordException(e);
        }
        eventContainer.addView(view);
    }

    /**
     * ViewPager2 keeps a RecyclerView as its first child. The holder for the current position
     * exists only once that page is bound, so callers get null before that.
     */
    public SimpleMonthView getCurrentMonthView() {
        if (monthPager == null) return null;
        if (monthPager.getAdapter() == null) return null;

        int currentPos = monthPager.getCurrentItem();
        RecyclerView recyclerView = (RecyclerView) monthPager.getChildAt(0);
        if (recyclerView == null) return null;

        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentPos);
        if (vh instanceof MonthPagerAdapter.MonthViewHolder) {
            return ((MonthPagerAdapter.MonthViewHolder) vh).getMonthView();
        }

        return null;
    }

    public final void refreshMonthView() {
        SimpleMonthView monthView = getCurrentMonthView();
        if (monthView == null) return;

        // Rows are reset so the month view works them out again for the new parameters.
        monthView.resetNumRows();

        HashMap params = new HashMap();
        params.put("selected_day", selectedDay);
        Calendar tmp = Calendar.getInstance();
        params.put("year", year);
        params.put("month", month);
        // The first weekday comes from a default-locale Calendar.
        params.put("week_start", tmp.getFirstDayOfWeek());

        // A stored result from another month is not passed. For example, after a swipe and before
        // the new load finishes, the month view gets null.
        if (lastResult != null && lastResult.month == month && lastResult.year == year) {
            monthView.setMonthParams(params, lastResult);
        } else {
            monthView.setMonthParams(params, null);
        }

        monthView.invalidate();
    }

    /**
     * Measures the page at the pager's exact width and unbounded height, then sets the pager to
     * that height, so months with different numbers of week rows get different heights. It does
     * nothing until the page's holder is laid out.
     */
    public final void resizePagerToItem(final int position) {
        RecyclerView recyclerView = (RecyclerView) monthPager.getChildAt(0);
        if (recyclerView == null) return;

        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
        if (vh == null) return;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(monthPager.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vh.itemView.measure(widthSpec, heightSpec);

        int height = vh.itemView.getMeasuredHeight();

        ViewGroup.LayoutParams lp = monthPager.getLayoutParams();
        lp.height = height;
        monthPager.setLayoutParams(lp);
    }

    @Override
    public void onDayClick(SimpleMonthView simpleMonthView, SimpleMonthAdapter.CalendarDay calendarDay) {
        if (calendarDay == null) return;

        int clickedMonth = calendarDay.getMonth();
        int clickedDay = calendarDay.getDay();

        // month is zero-based, so February 2024 is (2024, 1, 1) and gives a maximum day of 29.
        Calendar tmpCal = new GregorianCalendar(year, month, 1);
        int maximumDay = tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Taps on days of a neighbouring month or outside 1..maximum are ignored; in February 2024
        // a tap on day 30 changes nothing.
        if (clickedMonth != month || clickedDay <= 0 || clickedDay > maximumDay) return;

        // With a day selected, the loader receives lastResult and loads only that day.
        selectedDay = clickedDay;
        reloadEvents();
    }

    /**
     * Pressed state uses F0. Otherwise, b true gives drawable q and false gives the sticker
     * drawable in the event colour. Mutating keeps changes off the drawable state shared by other
     * rows.
     */
    public final StateListDrawable pickerBackground(boolean b, int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable armed = ResourcesCompat.getDrawable(getResources(), R.drawable.F0, null).mutate();
        Drawable passive = b ? ResourcesCompat.getDrawable(getResources(), R.drawable.q, null).mutate() : StickerUtil.getStickerDrawable(getContext(), color, false);

        // The pressed state must be added before the empty state set, because StateListDrawable
        // uses the first match and the empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, armed);
        stateListDrawable.addState(new int[]{}, passive);

        return stateListDrawable;
    }

    /**
     * Inflates one row and styles it. Past or not past is judged against midnight, and the
     * countdown text against the current time. It returns without adding anything once the
     * fragment is detached or its activity is finishing.
     */
    public final void addEventRow(CountdownRecord record, Calendar yesterday, Calendar now, boolean firstItem, ViewGroup container) {
        final FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null || activity.isFinishing()) return;

        View child = LayoutInflater.from(getContext()).inflate(R.layout.x, container, false);
        final EventMonthViewHolder holder = new EventMonthViewHolder();
        holder.titleText = (MontserratTextView) child.findViewById(R.id.s5);
        holder.subtitleText = (MontserratTextView) child.findViewById(R.id.E0);
        holder.root = (CheckableLinearLayout) child.findViewById(R.id.J4);
        holder.thumbnailView = (ImageView) child.findViewById(R.id.K3);
        holder.eventIcon = (ImageView) child.findViewById(R.id.h5);
        holder.iconContainer = (FrameLayout) child.findViewById(R.id.i5);
        holder.emojiText = (EmojiTextView) child.findViewById(R.id.f5);
        holder.dayNumberText = (MontserratTextView) child.findViewById(R.id.I0);
        holder.badgeIcon = (ImageView) child.findViewById(R.id.X0);
        holder.emojiContainer = (FrameLayout) child.findViewById(R.id.P0);
        holder.closeIcon = (ImageView) child.findViewById(R.id.O0);
        holder.countText = (TextView) child.findViewById(R.id.Q0);
        // onEventClick reads the record back from this tag.
        child.setTag(record);
        holder.titleText.setTypeface(TypefaceUtils.getBoldTypeface(activity));
        holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.d));
        holder.dayNumberText.setTextColor(ContextCompat.getColor(activity, R.color.c0));
        Calendar cal = record.toCalendar();
        // Because midnight and now are compared separately, an event at 09:00 today seen at 14:00
        // stays at full opacity but its countdown shows zeros.
        DayTimeDifference diff = JDateUtil.getDifference(yesterday, cal);
        DayTimeDifference diffActual = JDateUtil.getDifference(now, cal); // now
        // An empty or null title falls back to string Rk.
        holder.titleText.setText(TextUtils.isEmpty(record.title) ? getString(R.string.Rk) : record.title);
        // All-day events show only the date; others add the time. Both leave out the year.
        int secOption = record.allDay
                ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME;
        holder.subtitleText.setText(DateUtils.formatDateTime(activity, cal.getTimeInMillis(), secOption));
        // Each unit label is the lowercased first character of its string resource.
        String chDay = getString(R.string.u).toLowerCase().substring(0, 1);
        String chHour = getString(R.string.Gk).toLowerCase().substring(0, 1);
        String chMinute = getString(R.string.Nk).toLowerCase().substring(0, 1);
        // The notification thumbnail shows only for records with notify set.
        holder.thumbnailView.setVisibility(record.notify ? View.VISIBLE : View.GONE);
        // The badge shows only for a non-empty description that is not a Meet link.
        holder.badgeIcon.setVisibility(!TextUtils.isEmpty(record.description) && !GoogleMeetUtil.isGoogleMeetLink(record.description) ? View.VISIBLE : View.GONE);
        EventCustomData customData = gson.fromJson(record.customData, EventCustomData.class);
        // Without custom data, or with a background colour of zero or less, the colour value falls
        // back to 1.
        int color = (customData == null || customData.getBackgroundColor() <= 0) ? 1 : customData.getBackgroundColor();
        // All sticker views start hidden, so only the branch below for the sticker type shows one
        // of them.
        if (holder.emojiContainer != null) {
            holder.emojiContainer.setVisibility(View.GONE);
        }
        if (holder.eventIcon != null) {
            holder.eventIcon.setVisibility(View.GONE);
        }
        if (holder.iconContainer != null) {
            holder.iconContainer.setVisibility(View.GONE);
        }
        if (holder.emojiText != null) {
            holder.emojiText.setVisibility(View.GONE);
        }

        // Sticker type 4 shows the record's day tinted in the sticker colour, 1 shows the URI text
        // as an emoji, 2 draws a Font Awesome icon, and any other type loads the URI as an image.
        if (customData != null && !TextUtils.isEmpty(customData.getStickerUri())) {
            int sticker = customData.getStickerType();
            if (sticker == 4) {
                int stickerColor = StickerUtil.getStickerColor(activity, color);
                if (holder.closeIcon != null) {
                    holder.closeIcon.setColorFilter(stickerColor);
                }
                if (holder.countText != null) {
                    holder.countText.setText(String.valueOf(record.day));
                    holder.countText.setTextColor(stickerColor);
                }
                if (holder.emojiContainer != null) {
                    holder.emojiContainer.setVisibility(View.VISIBLE);
                }
            } else if (sticker == 1) {
                if (holder.emojiText != null) {
                    holder.emojiText.setText(customData.getStickerUri());
                    holder.emojiText.setVisibility(View.VISIBLE);
                }
            } else if (sticker == 2) {
                // The sticker URI is used as the name of a string resource; a name ending in
                // "solid" selects the solid style.
                int resourceId = activity.getResources().getIdentifier(customData.getStickerUri(), "string", activity.getPackageName());
                boolean solid = customData.getStickerUri().endsWith("solid");
                // The key joins resource id and colour with an underscore, so the same icon in two
                // colours is cached twice. Cached drawables are shared by every row that uses
                // them.
                FontDrawable drawable = FontAwesomeCachedDrawableMap.getInstance().get(resourceId + "_" + color);
                if (drawable == null) {
                    drawable = new FontDrawable(activity, resourceId, solid, false);
                    drawable.setTextColor(StickerUtil.getStickerColor(activity, color));
                    FontAwesomeCachedDrawableMap.getInstance().put(resourceId + "_" + color, drawable);
                }
                if (holder.eventIcon != null) {
                    int padding = (int) GraphicUtils.getDimension(activity.getResources(), R.dimen.m);
                    holder.eventIcon.setPadding(padding, padding, padding, padding);
                    holder.eventIcon.setImageDrawable(drawable);
                    holder.eventIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-zero fit value crops to fill; zero fits the whole image. Rounded corners
                // are applied after either one.
                BitmapTransformation imageTransformation = customData.getStickerFit() != 0 ? new CenterCrop() : new FitCenter();
                // http and https URIs keep their downloaded data in the disk cache; other URIs are
                // not disk-cached.
                DiskCacheStrategy diskCacheStrategy = customData.getStickerUri().startsWith("http") ? DiskCacheStrategy.DATA : DiskCacheStrategy.NONE;
                RequestOptions requestOptions = new RequestOptions().transform(imageTransformation, new RoundedCorners((int) GraphicUtils.getDimension(activity.getResources(), R.dimen.c))).diskCacheStrategy(diskCacheStrategy);
                if (holder.iconContainer != null) {
                    // Any negative part of the difference from midnight counts as past and gets
                    // the plain P0 background.
                    if (diff.days < 0 || diff.hours < 0 || diff.minutes < 0) {
                        holder.iconContainer.setBackground(ContextCompat.getDrawable(activity, R.drawable.P0));
                    } else {
                        holder.iconContainer.setBackground(StickerUtil.getStickerDrawable(activity, color, true));
                    }
                    holder.iconContainer.setVisibility(View.VISIBLE);
                }
                if (holder.eventIcon != null) {
                    holder.eventIcon.setPadding(0, 0, 0, 0);
                    holder.eventIcon.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(customData.getStickerUri()).apply(requestOptions).placeholder(activity.getResources().getDrawable(R.drawable.M)).into(holder.eventIcon);
                }
            }
        }

        // Same past test as above: only events with no negative part stay fully opaque with the
        // colour background. Past rows drop to half opacity with the white, non-colour background.
        if (diff.days >= 0 && diff.hours >= 0 && diff.minutes >= 0) {
            holder.root.setBackground(pickerBackground(false, color));
            holder.eventIcon.setAlpha(1f);
            holder.iconContainer.setAlpha(1f);
            holder.emojiText.setAlpha(1f);
            holder.emojiContainer.setAlpha(1f);
            holder.titleText.setAlpha(1f);
            holder.subtitleText.setAlpha(1f);
            holder.dayNumberText.setAlpha(1f);
            holder.thumbnailView.setAlpha(1f);
            holder.badgeIcon.setAlpha(1f);
        } else {
            holder.root.setBackground(pickerBackground(true, Color.WHITE));
            holder.eventIcon.setAlpha(0.5f);
            holder.iconContainer.setAlpha(0.5f);
            holder.emojiText.setAlpha(0.5f);
            holder.emojiContainer.setAlpha(0.5f);
            holder.titleText.setAlpha(0.5f);
            holder.subtitleText.setAlpha(0.5f);
            holder.dayNumberText.setAlpha(0.5f);
            holder.thumbnailView.setAlpha(0.5f);
            holder.badgeIcon.setAlpha(0.5f);
        }

        // the text will show the time diff between now and the event
        if (diffActual.days >= 0 && diffActual.hours >= 0 && diffActual.minutes >= 0) {
            // For 3 days, 4 hours and 5 minutes this gives 3 and the day letter, then 04 and the
            // hour letter, then 05 and the minute letter, with hours and minutes padded to two
            // digits.
            String chDay2 = String.valueOf(Math.abs(diffActual.days));
            holder.dayNumberText.setText(chDay2 + chDay + " "
                    + String.format("%02d", Math.abs(diffActual.hours)) + chHour + " "
                    + String.format("%02d", Math.abs(diffActual.minutes)) + chMinute
            );
        } else {
            String nol = String.valueOf(0);
            holder.dayNumberText.setText(nol + chDay + " "
                    + nol + chHour + " "
                    + nol + chMinute
            );
        }

        // Only rows after the first get a top margin of dimension d, so space appears between rows
        // and not above the first one.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
        if (firstItem) {
            lp.topMargin = 0;
        } else {
            lp.topMargin = (int) GraphicUtils.getDimension(getResources(), R.dimen.d);
        }
        holder.root.requestLayout();

        child.setOnClickListener(itemClickListener);

        container.addView(child);
    }

    /**
     * The host activity must be a CountdownWidget; the clicked row's tag supplies the record.
     */
    public final void onEventClick(View view) {
        ((CountdownWidget) getActivity()).openEventView((CountdownRecord) view.getTag());
    }

    public final void onAddEventClick(View view) {
        openNewEventDetails();
    }

    /**
     * Starts a new record on the selected day, or the 1st when none is selected, and ends it one
     * hour later with minutes set to 0. LocalDateTime months run 1 to 12, hence the +1 and -1.
     * Starting 31 December 2024 at 23:00 gives an end of 2025, month 0, day 1, hour 0.
     */
    private void openNewEventDetails() {
        CountdownRecord record = new CountdownRecord();
        record.setDate(year, month, (selectedDay < 0) ? 1 : selectedDay);
        LocalDateTime endDateTime = LocalDateTime.of(
                record.year, record.month + 1,
                record.day,
                record.hour,
                0
        ).plusHours(1);
        record.setEndDateTime(
                endDateTime.getYear(),
                endDateTime.getMonthValue() - 1,
                endDateTime.getDayOfMonth(),
                endDateTime.getHour(),
                0
        );

        Intent intent = new Intent(CdwApp.getInstance(), EventDetailsActivity.class);
        intent.putExtra("record_key", record);
        // Started from the activity with request code 1006, so the result goes to the activity.
        getActivity().startActivityForResult(intent, 1006);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when no day is selected. Otherwise it clears the day, reloads the whole
        // month and returns false.
        if (selectedDay < 0) {
            return true;
        } else {
            selectedDay = -1;
            reloadEvents();
            return false;
        }
    }

    @Override
    public void refresh(Intent intent) {
        if (!isAdded()) return;

        // Clears the day before the posted reload runs, so the whole month is loaded.
        selectedDay = -1;

        final Handler handler = new Handler();
        // Posting puts the reload after the work already queued on this thread's looper.
        handler.post(() -> reloadEvents());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Called on each restart, so it picks up the current year, month, day and query.
        // lastResult goes along only for a single-day load.
        return new CountdownCursorLoader(getActivity(), year, month, selectedDay, selectedDay < 0 ? null : lastResult, searchQuery);
    }

    /**
     * A negative day gives only month and year, for example month 2 and year 2024 as March 2024 in
     * the device locale; otherwise it gives the full date with the year.
     */
    public final String formatMonthTitle(int day) {
        GregorianCalendar monthCalendar = new GregorianCalendar(year, month, (day < 0) ? 1 : day);
        if (day < 0) {
            return DateUtils.formatDateTime(getActivity(), monthCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            return DateUtils.formatDateTime(getActivity(), monthCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public void onLoadFinished(Loader loader, CountdownResult result) {
        try {
            // The order matters: lastResult is updated before refreshMonthView reads it, and the
            // header is added last so it comes after the list or empty card.
            clearEventList();

            rememberResult(result);
            refreshMonthView();
            updateTitle();

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (result != null && result.records != null && !result.records.isEmpty()) {
                showSummary();
                showEventList(result.records);
            } else {
                if (summaryContainer != null) {
                    summaryContainer.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(searchQuery)) {
                    showEmptyMessage();
                } else {
                    addPlaceholderView();
                }
            }

            addHeaderView();

            // The flag is cleared before recreating, so the activity is recreated once per
            // request.
            if (needsRecreate) {
                needsRecreate = false;
                final Activity activity = getActivity();
                if (isAdded() && activity != null && !activity.isFinishing()) {
                    activity.recreate();
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void reloadEvents() {
        if (!isAdded()) return;
        // restartLoader drops the previous loader with this id and builds a new one through
        // onCreateLoader, so the current fields apply. Nothing is loaded while detached.
        getLoaderManager().restartLoader(1005, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer layout shows a loading view until the stub content is inflated.
        View view = inflater.inflate(R.layout.i, container, false);
        contentStub = view.findViewById(R.id.d2);
        contentStub.setLayoutResource(R.layout.w);
        // A new view has a stub that is not inflated yet.
        viewInflated = false;
        // The stub is inflated here only if the fragment has already been resumed. Otherwise
        // onResume inflates it, so the content is built at most once per view.
        if (resumed && !viewInflated) {
            bindViews(contentStub.inflate(), inflater);
            finishInflation(view);
        }
        return view;
    }

    /**
     * A day-level result (day > 0) is swapped for its parent, so lastResult stays month-level for
     * the month view. A null result, or a null parent, leaves lastResult unchanged.
     */
    public final void rememberResult(final CountdownResult result) {
        if (result != null && result.day > 0) {
            storeStaticResult(result.parent);
        } else {
            storeStaticResult(result);
        }
    }

    public final void storeStaticResult(final CountdownResult result) {
        if (result == null) return;

        // An equal result keeps the existing reference.
        if (!result.equals(lastResult)) {
            lastResult = result;
        }
    }

    public final void updateTitle() {
        if (titleLabel != null) {
            titleLabel.setText(formatMonthTitle(-1));
        }
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    /**
     * Mutates its copy of drawable O so other users keep the original. It gets a transparent fill,
     * a dashed 3dp stroke in themeColor with 6dp dashes and 3dp gaps, and an alpha of 60 of 255.
     */
    public Drawable buildCardBackground() {
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.O);
        if (drawable != null) {
            drawable.mutate();
            drawable.setColor(Color.TRANSPARENT);
            float dash = GraphicUtils.dpToPixels(getResources(), 6);
            int width = (int) GraphicUtils.dpToPixels(getResources(), 3);
            drawable.setStroke(width, themeColor, dash, dash / 2.0f);
            drawable.setAlpha(60);
        }
        return drawable;
    }

    /**
     * Adds a dashed card whose text is string b, a line break and the month or date title. Tapping
     * it starts a new event for that month or day.
     */
    public final void showEmptyMessage() {
        if (eventContainer == null) return;
        try {
            String month = formatMonthTitle(selectedDay);
            // Alpha 170 of 255 gives a faded theme colour for the leading text.
            int textColor = ColorUtils.setAlphaComponent(themeColor, 170);

            View item = LayoutInflater.from(getContext()).inflate(R.layout.S, eventContainer, false);
            item.setBackgroundDrawable(buildCardBackground());

            MontserratTextView textView = item.findViewById(R.id.D3);
            if (textView != null) {
                String message = getResources().getString(R.string.b) + "\r\n" + month;
                int startIndex = message.indexOf(month);
                // If the title is not found after the prefix, no styled text is set.
                if (startIndex > 0) {
                    Spannable spannable = new SpannableString(message);
                    spannable.setSpan(new ForegroundColorSpan(textColor), 0, startIndex + month.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The second span covers the title with the full theme colour, so the title
                    // stands out from the faded text before it.
                    spannable.setSpan(new ForegroundColorSpan(themeColor), startIndex, startIndex + month.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable);
                }
            }

            eventContainer.addView(item);
            item.setOnClickListener(this::onAddEventClick);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Builds the content here when onCreateView ran before the fragment was resumed.
        if (contentStub != null && !viewInflated) {
            LayoutInflater inflater = getLayoutInflater();
            bindViews(contentStub.inflate(), inflater);
            finishInflation(getView());
        }
        Activity activity = getActivity();
        if (isAdded() && activity instanceof CountdownWidget && !activity.isFinishing()) {
            CountdownWidget cdw = (CountdownWidget) activity;
            // The host's pending switch is cleared first. A non-blank trimmed search text becomes
            // the query and triggers a reload; blank text keeps the current query.
            if (cdw.isPendingPageSwitch()) {
                cdw.clearPendingPageSwitch();
                if (cdw.getSearchEditText() != null && cdw.getSearchEditText().getText() != null) {
                    String searchQuery = cdw.getSearchEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(searchQuery)) {
                        this.searchQuery = searchQuery;
                        reloadEvents();
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A later onCreateView or onResume will then inflate the content again.
        viewInflated = false;
    }

    @Override
    public void onMonthPicked(int selectedMonth, int selectedYear) {
        Calendar target = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays, and monthsBetween ignores it.
        target.set(selectedYear, selectedMonth, 1);

        int position = monthsBetween(baseCalendar, target);
        // Months before January 1970 have no page and are ignored. March 2024 gives position 650.
        if (position < 0) return;

        // Jumps without animation; the page callback then sets the month and reloads.
        monthPager.setCurrentItem(position, false);
        // Posted because the new page's holder is not laid out until after the jump, and
        // resizePagerToItem does nothing without it.
        monthPager.post(() -> resizePagerToItem(position));
    }

    /**
     * Sets the colour, today's year and month, and the 1970 base, then builds the pager at today's
     * position. The page callback is registered after the first jump, so that jump does not
     * reload; the first load comes from initLoader.
     */
    public final void bindViews(View view, LayoutInflater inflater) {
        themeColor = ContextCompat.getColor(getContext(), AppThemeManager.getBottomBarColor());

        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);

        baseCalendar = Calendar.getInstance();
        // Only the date fields are set; the time of day stays, and month counting ignores it.
        baseCalendar.set(1970, Calendar.JANUARY, 1);

        Calendar today = Calendar.getInstance();
        int initialPosition = monthsBetween(baseCalendar, today);

        monthPager = view.findViewById(R.id.b3);
        MonthPagerAdapter adapter = new MonthPagerAdapter(baseCalendar, this);
        monthPager.setAdapter(adapter);
        monthPager.setCurrentItem(initialPosition, false);
        monthPager.registerOnPageChangeCallback(pageChangeListener);

        LinearLayout titleLayout = view.findViewById(R.id.X2);
        titleLayout.setOnClickListener(this::onTitleClick);

        titleLabel = view.findViewById(R.id.Z2);
        updateTitle();

        FrameLayout prevButton = view.findViewById(R.id.b4);
        if (prevButton != null) prevButton.setOnClickListener(this::onPrevClick);

        FrameLayout nextButton = view.findViewById(R.id.G3);
        if (nextButton != null) nextButton.setOnClickListener(this::onNextClick);

        eventContainer = view.findViewById(R.id.S1);
        headerText = view.findViewById(R.id.Q1);
        summaryContainer = view.findViewById(R.id.P1);
        progressBar = view.findViewById(R.id.m4);
        // Inflated without a parent; addHeaderView attaches it after each load.
        headerView = (LinearLayout) inflater.inflate(R.layout.F, null);

        // initLoader reuses an existing loader with id 1005 if there is one; otherwise it creates
        // one through onCreateLoader with the fields set above.
        getLoaderManager().initLoader(1005, null, this);
    }
}
