/*
 * Supplies the rows of the home-screen list widget. onDataSetChanged reloads upcoming countdown
 * records into the records field, getCount reports how many there are, and getViewAt builds one
 * row's RemoteViews from one record. A row carries the title, the formatted date, notify and
 * description indicators, an optional sticker, a background set by whether the event has passed,
 * and a fill-in intent holding the title. Sticker images are fetched with Glide's submit().get(),
 * which blocks until the bitmap is ready or fails.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.Nullable;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import java.util.concurrent.Future;

import timber.log.Timber;

/**
 * @noinspection deprecation
 */
public class WidgetListViewFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Application context from the service, used for resources, string lookups and Glide.
     */
    public final Context context;
    /**
     * Rows currently shown. onDataSetChanged replaces the whole list, and getCount and getViewAt
     * read it. It starts empty, so getCount works before the first load.
     */
    public ArrayList<CountdownRecord> records;
    public final Gson gson;

    public WidgetListViewFactory(Context context) {
        this.gson = new Gson();
        this.records = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Clearing the calling identity makes the load run under this app's own identity rather
        // than that of the widget host that triggered the refresh. The finally block restores the
        // identity even when loading throws.
        long identityToken = Binder.clearCallingIdentity();

        try {
            CountdownResult loader = CountdownCursorLoader.loadUpcoming();
            records = loader.records;
        } catch (Exception e) {
            Timber.w(e);
        } finally {
            Binder.restoreCallingIdentity(identityToken);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // The row layout is created before the checks, so a null list or a position past the end
        // still returns a blank row.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.z);
        if (records == null || position > records.size() - 1) return view;

        CountdownRecord record = records.get(position);
        // today is set to midnight at the start of the current local day, so the difference is
        // measured from the day's start, not from the current time.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        Calendar cal = record.toCalendar();
        DayTimeDifference difference = JDateUtil.getDifference(today, cal);

        view.setTextViewText(R.id.s5, TextUtils.isEmpty(record.title) ? context.getString(R.string.Rk) : record.title);

        // Every row shows the date with its year. The time is added only for timed events, so
        // all-day records show just the date.
        int flags1 = android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR;

        if (!record.allDay) {
            flags1 |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
        }

        String timeString = android.text.format.DateUtils.formatDateTime(context, cal.getTimeInMillis(), flags1);

        view.setTextViewText(R.id.E0, timeString);
        view.setViewVisibility(R.id.K3, record.notify ? View.VISIBLE : View.GONE);
        // The description indicator shows only for a non-empty description that GoogleMeetUtil
        // does not recognise as a meeting link.
        view.setViewVisibility(R.id.X0, TextUtils.isEmpty(record.description) ? View.GONE : GoogleMeetUtil.isGoogleMeetLink(record.description) ? View.GONE : View.VISIBLE);

        EventCustomData customData = gson.fromJson(record.customData, EventCustomData.class);
        int paintColor;

        // As in the week view, a missing or non-positive colour falls back to style 1. paintColor
        // then keys the icon cache and picks the sticker colour and the background.
        if (customData != null && customData.getBackgroundColor() > 0) {
            paintColor = customData.getBackgroundColor();
        } else {
            paintColor = 1;
        }

        // All three sticker slots are hidden first, so only the branch taken below makes one of
        // them visible.
        view.setViewVisibility(R.id.P0, View.GONE);
        view.setViewVisibility(R.id.h5, View.GONE);
        view.setViewVisibility(R.id.f5, View.GONE);

        if (customData != null && !TextUtils.isEmpty(customData.getStickerUri())) {
            // stickerType selects the rendering: 1 shows stickerUri as text, 2 treats it as the
            // name of a string resource for a font icon, 4 shows a day badge, and any other value
            // loads stickerUri as an image.
            if (customData.getStickerType() == 1) {
                view.setTextViewText(R.id.f5, customData.getStickerUri());
                view.setViewVisibility(R.id.f5, View.VISIBLE);
            } else if (customData.getStickerType() == 2) {
                // getIdentifier returns 0 when no string has that name. A name ending in "solid"
                // selects the solid icon style.
                int resid = this.context.getResources().getIdentifier(customData.getStickerUri(), "string", this.context.getPackageName());
                boolean solid = customData.getStickerUri().endsWith("solid");
                // The key combines the resource id and the colour. For example, resource 42 with
                // style 3 gives "42_3", so the same icon in another colour gets its own cached
                // drawable.
                String key = resid + "_" + paintColor;

                FontAwesomeCachedDrawableMap map = FontAwesomeCachedDrawableMap.getInstance();
                FontDrawable drawable = map.get(key);

                if (drawable == null) {
                    drawable = new FontDrawable(context, resid, solid, false);
                    drawable.setTextColor(StickerUtil.getStickerColor(context, paintColor));
                    FontAwesomeCachedDrawableMap.getInstance().put(key, drawable);
                }

                int iconPadding = (int) GraphicUtils.getDimension(context.getResources(), R.dimen.m);
                view.setViewPadding(R.id.h5, iconPadding, iconPadding, iconPadding, iconPadding);

                // The font drawable is rasterised because RemoteViews carries a bitmap here, not a
                // live Drawable.
                Bitmap bitmap = drawableToBitmap(drawable);
                view.setImageViewBitmap(R.id.h5, bitmap);
                view.setViewVisibility(R.id.h5, View.VISIBLE);
            } else {
                BitmapTransformation transformation;
                if (customData.getStickerFit() == 0) {
                    transformation = new FitCenter();
                } else {
                    transformation = new CenterCrop();
                }

                // URIs starting with "http" keep their fetched source data in Glide's disk cache;
                // other URIs are not cached on disk.
                DiskCacheStrategy diskCacheStrategy = customData.getStickerUri().startsWith("http")
                        ? DiskCacheStrategy.DATA
                        : DiskCacheStrategy.NONE;

                // stickerFit 0 fits the image and any other value crops it. Corners are then
                // rounded, and override requests a square whose side is dimension n.
                RequestOptions requestOptions = new RequestOptions()
                        .transform(transformation,
                                new RoundedCorners((int) GraphicUtils.getDimension(context.getResources(), R.dimen.c)))
                        .diskCacheStrategy(diskCacheStrategy)
                        .override((int) GraphicUtils.getDimension(context.getResources(), R.dimen.n));

                // type 4 shows a day badge instead of an image
                if (customData.getStickerType() != 4) {
                    view.setViewPadding(R.id.h5, 0, 0, 0, 0);

                    Bitmap bitmap;
                    try {
                        RequestBuilder<Bitmap> builder = Glide.with(context)
                                .asBitmap()
                                .load(customData.getStickerUri())
                                .apply(requestOptions)
                                .error(context.getResources().getDrawable(R.drawable.M));

                        // get() waits for the image. Any failure falls back to loadDefaultBitmap,
                        // which can itself return null.
                        bitmap = builder.submit().get();
                    } catch (Exception e) {
                        Timber.w(e);
                        bitmap = loadDefaultBitmap();
                    }

                    view.setImageViewBitmap(R.id.h5, bitmap);
                    view.setViewVisibility(R.id.h5, View.VISIBLE);
                } else {
                    bindBadge(view, record, paintColor);
                }
            }
        }

        // The event counts as not yet passed only when the days, hours and minutes of the
        // difference are all non-negative. Otherwise it gets the expired background and, where
        // supported, half-transparent content.
        if (difference.days >= 0 && difference.hours >= 0 && difference.minutes >= 0) {
            view.setInt(R.id.J4, "setBackgroundResource", pickBackground(false, paintColor));

            // Alpha is set through setFloat only on API 31 and above. Older versions mark expired
            // rows by background alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                view.setFloat(R.id.h5, "setAlpha", 1.0f);
                view.setFloat(R.id.f5, "setAlpha", 1.0f);
                view.setFloat(R.id.P0, "setAlpha", 1.0f);
                view.setFloat(R.id.s5, "setAlpha", 1.0f);
                view.setFloat(R.id.E0, "setAlpha", 1.0f);
                view.setFloat(R.id.K3, "setAlpha", 1.0f);
                view.setFloat(R.id.X0, "setAlpha", 1.0f);
            }
        } else {
            view.setInt(R.id.J4, "setBackgroundResource", pickBackground(true, -1));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                view.setFloat(R.id.h5, "setAlpha", 0.5f);
                view.setFloat(R.id.f5, "setAlpha", 0.5f);
                view.setFloat(R.id.P0, "setAlpha", 0.5f);
                view.setFloat(R.id.s5, "setAlpha", 0.5f);
                view.setFloat(R.id.E0, "setAlpha", 0.5f);
                view.setFloat(R.id.K3, "setAlpha", 0.5f);
                view.setFloat(R.id.X0, "setAlpha", 0.5f);
            }
        }

        // Only the first row has no top padding, so the dimen d gap appears between rows and not
        // above the list.
        if (position == 0) {
            view.setViewPadding(R.id.X3, 0, 0, 0, 0);
        } else {
            view.setViewPadding(R.id.X3, 0, (int) GraphicUtils.getDimension(context.getResources(), R.dimen.d), 0, 0);
        }

        // The fill-in intent holds only the title under EXTRA_WORD. The host merges it into the
        // provider's template when X3 is tapped.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(WidgetListProvider.EXTRA_WORD, TextUtils.isEmpty(record.title) ? context.getString(R.string.Rk) : record.title);
        intent.putExtras(bundle);
        view.setOnClickFillInIntent(R.id.X3, intent);
        return view;
    }

    /**
     * Expired events always get drawable q, whatever styleId is. Otherwise styles 1 and above map
     * through StickerUtil, and values below 1 keep drawable O.
     */
    public final int pickBackground(boolean isExpired, int styleId) {
        int bgRes = R.drawable.O;
        if (isExpired) {
            bgRes = R.drawable.q;
        } else if (styleId >= 1) {
            bgRes = StickerUtil.getBackgroundResource(context, styleId, false);
        }
        return bgRes;
    }

    /**
     * Tints the O0 shape and the Q0 day number with the sticker colour for styleId, then shows the
     * P0 badge.
     */
    public final void bindBadge(RemoteViews remoteViews, CountdownRecord record, int styleId) {
        int color = StickerUtil.getStickerColor(context, styleId);
        remoteViews.setInt(R.id.O0, "setColorFilter", color);

        remoteViews.setTextViewText(R.id.Q0, String.valueOf(record.day));
        remoteViews.setInt(R.id.Q0, "setTextColor", color);
        remoteViews.setViewVisibility(R.id.P0, View.VISIBLE);
    }

    /**
     * A null loading view lets the host use its default loading row.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The id is the row position, so an id stays with the slot rather than with the record when
     * the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Drawables without a positive intrinsic width and height are drawn into a 1x1 bitmap; others
     * get a bitmap of their intrinsic size. The bounds are set to the full canvas before drawing.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Loads the default sticker with the same fit and rounding as regular stickers, but with no
     * size override or disk cache. It blocks until done and returns null on any failure.
     */
    @Nullable
    public final Bitmap loadDefaultBitmap() {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new FitCenter(),
                            new RoundedCorners((int) GraphicUtils.getDimension(context.getResources(), R.dimen.c)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Future<Bitmap> future = Glide.with(context)
                    .asBitmap()
                    .load(StickerUtil.getDefaultStickerUri())
                    .apply(requestOptions)
                    .submit();

            return future.get();
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
    }
}
