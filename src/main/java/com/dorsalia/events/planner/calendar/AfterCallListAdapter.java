/*
 * Binds CountdownRecord items into list rows that show a title, a formatted date, an optional
 * sticker and a days/hours/minutes countdown. The items come from the list passed to the
 * constructor, not from ArrayAdapter's own storage, so getCount reports that list's size and
 * getView reads from it. getView inflates a row or reuses one through an EventMonthViewHolder kept
 * in the view tag. It then parses the record's JSON custom data with the shared Gson instance to
 * choose a color and a sticker. A row is greyed when its target lies before the start of today.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.sticker.FontAwesomeCachedDrawableMap;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.DayTimeDifference;
import com.dorsalia.events.planner.calendar.util.GoogleMeetUtil;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.JDateUtil;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;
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

import java.util.ArrayList;
import java.util.Calendar;

import timber.log.Timber;

public class AfterCallListAdapter extends ArrayAdapter<CountdownRecord> {
    public LayoutInflater inflater;
    /**
     * Raw list of records; getView casts each element to CountdownRecord, so any other element
     * type throws ClassCastException there.
     */
    public final ArrayList records;
    public final Gson gson = new Gson();

    public AfterCallListAdapter(Context context, int resource, ArrayList source) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
        records = source;
    }

    /**
     * Disabled rows get one fixed drawable and ignore eventColor, which is why callers pass -1.
     * Enabled rows with eventColor 1 or more get StickerUtil's background for that color. Any
     * value below 1 falls back to the default drawable.
     */
    public final int resolveIconId(Context context, boolean disabled, int eventColor) {

        int iconId = R.drawable.O;

        if (disabled == true)
            iconId = R.drawable.q;
        else {
            if (eventColor >= 1)
                iconId = StickerUtil.getBackgroundResource(context, eventColor, false);
        }

        return iconId;
    }

    @Override
    public int getCount() {
        Timber.d("getCount(): %s", records.size());
        return records.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        final CountdownRecord item = (CountdownRecord) records.get(position);

        EventMonthViewHolder holder = null;
        // A new row is inflated and its child views are looked up once, then cached in the tag so
        // later reuses skip findViewById.
        if (null == view) {
            view = inflater.inflate(R.layout.x, container, false);

            holder = new EventMonthViewHolder();
            holder.titleText = (MontserratTextView) view.findViewById(R.id.s5);
            holder.subtitleText = (MontserratTextView) view.findViewById(R.id.E0);
            holder.root = view.findViewById(R.id.J4);
            holder.thumbnailView = view.findViewById(R.id.K3);
            holder.eventIcon = view.findViewById(R.id.h5);
            holder.iconContainer = view.findViewById(R.id.i5);
            holder.emojiText = view.findViewById(R.id.f5);
            holder.dayNumberText = view.findViewById(R.id.I0);
            holder.badgeIcon = view.findViewById(R.id.X0);

            holder.emojiContainer = view.findViewById(R.id.P0);
            holder.closeIcon = view.findViewById(R.id.O0);
            holder.countText = view.findViewById(R.id.Q0);

            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            // A recycled view whose tag is not a holder cannot be rebound, so a new row is
            // inflated exactly as above; both inflation blocks must list the same ids.
            if (tag instanceof EventMonthViewHolder)
                holder = (EventMonthViewHolder) tag;
            else {
                view = inflater.inflate(R.layout.x, container, false);

                holder = new EventMonthViewHolder();
                holder.titleText = (MontserratTextView) view.findViewById(R.id.s5);
                holder.subtitleText = (MontserratTextView) view.findViewById(R.id.E0);
                holder.root = view.findViewById(R.id.J4);
                holder.thumbnailView = view.findViewById(R.id.K3);
                holder.eventIcon = view.findViewById(R.id.h5);
                holder.iconContainer = view.findViewById(R.id.i5);
                holder.emojiText = view.findViewById(R.id.f5);
                holder.dayNumberText = view.findViewById(R.id.I0);
                holder.badgeIcon = view.findViewById(R.id.X0);

                holder.emojiContainer = view.findViewById(R.id.P0);
                holder.closeIcon = view.findViewById(R.id.O0);
                holder.countText = view.findViewById(R.id.Q0);

                view.setTag(holder);
            }
        }

        Context context = getContext();
        Resources res = context.getResources();

        Typeface typefaceBold = TypefaceUtils.getBoldTypeface(context);
        holder.titleText.setTypeface(typefaceBold);
        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.d));

        int timezoneTextColor = ContextCompat.getColor(context, R.color.c0);
        holder.dayNumberText.setTextColor(timezoneTextColor);

        // Midnight today. The difference from this instant to the target decides the greyed past
        // state, so an event from earlier today still shows as active.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        // The current instant. The difference from here drives the countdown text, which falls to
        // zeros as soon as the target time passes.
        Calendar nowCalendar = Calendar.getInstance();
        Calendar targetCalendar = item.toCalendar();
        DayTimeDifference difference = JDateUtil.getDifference(currentCalendar, targetCalendar);
        DayTimeDifference diffMetamorph = JDateUtil.getDifference(nowCalendar, targetCalendar);

        if (TextUtils.isEmpty(item.title)) {
            holder.titleText.setText(context.getText(R.string.Rk));
        } else {
            holder.titleText.setText(item.title);
        }

        // All-day records omit the time of day; timed records show time, date and year.
        int dateTimeFlag = (item.allDay) ? DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_YEAR :
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR;
        holder.subtitleText.setText(DateUtils.formatDateTime(context,
                targetCalendar.getTimeInMillis(),
                dateTimeFlag));
        // Lowercased first character of the day label, used as the unit suffix after the day
        // count.
        String dayLetter = context.getString(R.string.u).toLowerCase().substring(0, 1);

        holder.thumbnailView.setVisibility((item.notify) ? View.VISIBLE : View.GONE);
        // The badge shows only for a non-empty description that GoogleMeetUtil does not recognise
        // as a Meet link.
        holder.badgeIcon.setVisibility(
                !TextUtils.isEmpty(item.description) && !GoogleMeetUtil.isGoogleMeetLink(item.description) ? View.VISIBLE : View.GONE);

        // customData can be null, so every later use checks it before reading sticker fields.
        EventCustomData customData = gson.fromJson(item.customData, EventCustomData.class);
        // The color index defaults to 1 and is replaced only by a positive stored background
        // color, so a stored 0 or negative value keeps 1.
        int eventColor = 1;
        if (null != customData && customData.getBackgroundColor() > 0)
            eventColor = customData.getBackgroundColor();

        // Rows are recycled, so every sticker view is hidden first and the branch below re-shows
        // only the one the current sticker type needs; otherwise a previous row's sticker would
        // remain visible.
        if (null != holder.emojiContainer)
            holder.emojiContainer.setVisibility(View.GONE);
        if (null != holder.eventIcon)
            holder.eventIcon.setVisibility(View.GONE);
        if (null != holder.iconContainer)
            holder.iconContainer.setVisibility(View.GONE);
        if (null != holder.emojiText)
            holder.emojiText.setVisibility(View.GONE);

        if (null != customData && !TextUtils.isEmpty(customData.getStickerUri())) {
            // The sticker type picks the presentation: 4 is a counter, 1 is emoji text, 2 is a
            // font icon, and any other value is an image loaded from the URI.
            if (customData.getStickerType() == 4) {

                //if counter icon
                int stickerColor = StickerUtil.getStickerColor(context, eventColor);

                if (null != holder.closeIcon) {
                    holder.closeIcon.setColorFilter(stickerColor);
                }
                if (null != holder.countText) {
                    // The counter shows the record's day field, tinted with the same sticker color
                    // as the close icon.
                    holder.countText.setText(String.valueOf(item.day));
                    holder.countText.setTextColor(stickerColor);
                }
                if (null != holder.emojiContainer)
                    holder.emojiContainer.setVisibility(View.VISIBLE);
            } else if (customData.getStickerType() == 1) {

                //if it's an emoji
                if (null != holder.emojiText) {
                    holder.emojiText.setText(customData.getStickerUri());
                    holder.emojiText.setVisibility(View.VISIBLE);
                }
            } else if (customData.getStickerType() == 2) {

                // For font icons the URI holds a string resource name, resolved to its id at
                // runtime; a name ending in "solid" selects the solid style.
                int resId = res.getIdentifier(customData.getStickerUri(),
                        "string", context.getPackageName());
                boolean isSolid = customData.getStickerUri().endsWith("solid");

                // Drawables are cached per icon and color, e.g. id 42 with color 3 gives key
                // "42_3", because the tint is set on the cached instance and each color needs its
                // own copy.
                FontDrawable iconDrawable =
                        FontAwesomeCachedDrawableMap.getInstance().get(resId + "_" + eventColor);
                if (null == iconDrawable) {
                    iconDrawable = new FontDrawable(context, resId, isSolid, false);
                    iconDrawable.setTextColor(StickerUtil.getStickerColor(context, eventColor));
                    FontAwesomeCachedDrawableMap.getInstance()
                            .put(resId + "_" + eventColor, iconDrawable);
                }

                if (null != holder.eventIcon) {
                    int fontPadding = (int) GraphicUtils.getDimension(res, R.dimen.m);
                    holder.eventIcon.setPadding(fontPadding, fontPadding, fontPadding, fontPadding);

                    holder.eventIcon.setImageDrawable(iconDrawable);
                    holder.eventIcon.setVisibility(View.VISIBLE);
                }
            } else {
                int roundSize = (int) GraphicUtils.getDimension(res, R.dimen.c);
                // Fit mode 0 scales the whole image inside the view and any other value crops to
                // fill; both get rounded corners.
                BitmapTransformation transform = (customData.getStickerFit() == 0) ? new FitCenter() : new CenterCrop();
                // Both http and https URIs match this prefix and keep their downloaded data in
                // Glide's disk cache; every other URI loads without disk caching.
                DiskCacheStrategy cacheType = (customData.getStickerUri().startsWith("http")) ? DiskCacheStrategy.DATA : DiskCacheStrategy.NONE;
                RequestOptions options = new RequestOptions().transform(transform, new RoundedCorners(roundSize))
                        .diskCacheStrategy(cacheType);

                if (null != holder.iconContainer) {
                    // Past images sit on one fixed background, while current ones sit on the
                    // sticker drawable for the row's color.
                    if (difference.days < 0 || difference.hours < 0 || difference.minutes < 0) {
                        holder.iconContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.P0));
                    } else {
                        holder.iconContainer.setBackground(StickerUtil.getStickerDrawable(context, eventColor, true));
                    }
                    holder.iconContainer.setVisibility(View.VISIBLE);
                }

                if (null != holder.eventIcon) {
                    // Padding is cleared because a previous font-icon bind on this recycled view
                    // may have left padding set.
                    holder.eventIcon.setPadding(0, 0, 0, 0);
                    holder.eventIcon.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(customData.getStickerUri())
                            .apply(options)
                            .placeholder(res.getDrawable(R.drawable.M))
                            .into(holder.eventIcon);
                }
            }
        }

        // The row counts as past when any component of the difference from midnight is negative.
        // It then gets the disabled background and half alpha on every child. The else branch must
        // restore full alpha, because a recycled row may have been greyed.
        if (difference.days < 0 || difference.hours < 0 || difference.minutes < 0) {
            holder.root.setBackgroundResource(resolveIconId(context, true, -1));
            holder.eventIcon.setAlpha(0.5f);
            holder.iconContainer.setAlpha(0.5f);
            holder.emojiText.setAlpha(0.5f);
            holder.emojiContainer.setAlpha(0.5f);
            holder.titleText.setAlpha(0.5f);
            holder.subtitleText.setAlpha(0.5f);
            holder.dayNumberText.setAlpha(0.5f);
            holder.thumbnailView.setAlpha(0.5f);
            holder.badgeIcon.setAlpha(0.5f);
        } else {
            holder.root.setBackgroundResource(resolveIconId(context, false, eventColor));
            holder.eventIcon.setAlpha(1f);
            holder.iconContainer.setAlpha(1f);
            holder.emojiText.setAlpha(1f);
            holder.emojiContainer.setAlpha(1f);
            holder.titleText.setAlpha(1f);
            holder.subtitleText.setAlpha(1f);
            holder.dayNumberText.setAlpha(1f);
            holder.thumbnailView.setAlpha(1f);
            holder.badgeIcon.setAlpha(1f);
        }

        // Once the target instant has passed, each unit shows an unpadded 0 instead of a negative
        // count.
        if (diffMetamorph.days < 0 || diffMetamorph.hours < 0 || diffMetamorph.minutes < 0) {
            String zeroValues = String.valueOf(0);

            String displayValues =
                    zeroValues +
                            dayLetter +
                            " " +
                            zeroValues +
                            context.getString(R.string.Gk).toLowerCase().substring(0, 1) +
                            " " +
                            zeroValues +
                            context.getString(R.string.Nk).toLowerCase().substring(0, 1);

            holder.dayNumberText.setText(displayValues);
        } else {
            // For 2 days, 5 hours and 7 minutes left, this builds "2" plus the day letter, a
            // space, "05" plus the first letter of R.string.Gk, a space, and "07" plus the first
            // letter of R.string.Nk. Hours and minutes are zero-padded to two digits; days are
            // not.
            String finalDays = String.valueOf(java.lang.Math.abs(diffMetamorph.days));

            String displayValues =
                    finalDays +
                            dayLetter +
                            " " +
                            String.format("%02d", java.lang.Math.abs(diffMetamorph.hours)) +
                            context.getString(R.string.Gk).toLowerCase().substring(0, 1) +
                            " " +
                            String.format("%02d", java.lang.Math.abs(diffMetamorph.minutes)) +
                            context.getString(R.string.Nk).toLowerCase().substring(0, 1);

            holder.dayNumberText.setText(displayValues);
        }

        int edgeMargin = (int) GraphicUtils.getDimension(res, R.dimen.u);

        int root_padding_right = (int) GraphicUtils.getDimension(res, R.dimen.s);

        ViewGroup.MarginLayoutParams itemParams =
                (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
        // The first row has no top margin and every later row gets edgeMargin. Padding uses
        // edgeMargin on three sides and a separate value on the right.
        if (position == 0) {
            itemParams.topMargin = 0;
        } else {
            itemParams.topMargin = edgeMargin;
        }

        holder.root.setPadding(edgeMargin, edgeMargin, root_padding_right, edgeMargin);

        // Needed so the changed margin on the reused layout params takes effect.
        holder.root.requestLayout();

        return view;
    }
}
