/*
 * Feeds a RecyclerView with countdown records and binds each one to a card showing its title,
 * date, an optional weekday box and a sticker chosen from its JSON custom data. setItems copies
 * the list and appends one pinned record that holds the event count. Pinned records get view type
 * 5 and the header layout, while other records get type 0 and the card layout. Card views are
 * partly inflated ahead of time off the main thread into a stack, which onCreateViewHolder pops
 * before it falls back to inflating. Selection lives in a position set and a record map keyed by
 * event id; toggleSelection keeps the two in step, and onBindViewHolder reads the set to check
 * cards.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.emoji2.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.sticker.FontAwesomeCachedDrawableMap;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.GoogleMeetUtil;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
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

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Stack;

public class CountdownRecyclerViewAdapter extends RecyclerView.Adapter<CountdownRecyclerViewAdapter.ViewHolder> {

    public final Context context;

    /**
     * Adapter positions of the checked rows, kept alongside selectedRecords, which maps each
     * selected record's eventId to that record.
     */
    public final HashSet<Integer> selectedPositions;
    public final SparseArray<CountdownRecord> selectedRecords;
    /**
     * Indexed by Calendar.DAY_OF_WEEK values 1 to 7, because getShortWeekdays leaves index 0
     * unused, so the raw field value works directly as the index.
     */
    public final String[] weekdayNames;

    /**
     * Receives the click and the long click of every card, since onBindViewHolder sets it as both
     * listeners.
     */
    public final EventListFragment listener;

    public final ArrayList<CountdownRecord> items = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * When true, selecting a row first clears any other selection.
     */
    public boolean singleChoice = false;
    public final Gson gson = new Gson();
    /**
     * Filled by onViewInflated as asynchronous inflations finish, and drained by
     * onCreateViewHolder for card rows.
     */
    public final Stack<View> recycledViews = new Stack<>();

    public CountdownRecyclerViewAdapter(Context context, EventListFragment listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedPositions = new HashSet<>();
        this.selectedRecords = new SparseArray();
        this.listener = listener;

        DateFormatSymbols dfs = new DateFormatSymbols();
        weekdayNames = dfs.getShortWeekdays();

        preloadViews();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        CountdownRecord item = getItem(i);

        // Type 5 selects the header layout and the header branch of ViewHolder; the trailing count
        // row that setItems adds is pinned, so it lands here.
        if (item != null && item.pinned) {
            return 5;
        } else {
            return 0;
        }
    }

    // Inflates item views in the background so onCreateViewHolder can reuse them
    public final void preloadViews() {
        // Tops the stack up to this size, so with 5 views already stored, 7 more inflations are
        // queued.
        final int PRELOAD_COUNT = 12;

        if (recycledViews.size() < PRELOAD_COUNT) {
            // Falls back to the CdwApp instance when no context was given; if both are null,
            // nothing is queued.
            Context ctx = context != null ? context : CdwApp.getInstance();

            if (ctx != null) {
                int preloadCount = PRELOAD_COUNT - recycledViews.size();
                AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(ctx);

                for (int i = 0; i < preloadCount; i++) {
                    // Inflated with a null parent, so these views carry no RecyclerView layout
                    // params; onCreateViewHolder sets them when it pops a view.
                    asyncLayoutInflater.inflate(R.layout.y, null, this::onViewInflated);
                }
            }
        }
    }

    public void setSingleChoice(boolean isSingle) {
        this.singleChoice = isSingle;
        notifyDataSetChanged();
    }

    /**
     * Passing false lets a caller clear the selection and refresh only once later, as
     * toggleSelection does in single-choice mode.
     */
    public void clearSelection(boolean refresh) {
        selectedPositions.clear();
        selectedRecords.clear();
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public SparseArray getSelectedRecords() {
        return selectedRecords;
    }

    public CountdownRecord getItem(int position)  {
        return items.get(position);
    }

    /**
     * Its signature matches AsyncLayoutInflater's finish callback, so preloadViews passes it as a
     * method reference, and AsyncLayoutInflater delivers it on the main thread.
     */
    public final void onViewInflated(View view, int i, ViewGroup parent) {
        this.recycledViews.push(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides RecyclerView.ViewHolder.itemView and is assigned only for card rows, so it stays
         * null in header holders.
         */
        public View itemView;

        public MontserratTextView dateText;
        public MontserratTextView titleText;

        public MontserratTextView headerText;

        public ImageView iconView;
        public ImageView pinIcon;
        public ImageView stickerIcon;

        public FrameLayout backgroundFrame;

        public LinearLayout contentLayout;

        public LinearLayout countdownBox;

        public EmojiTextView emojiText;

        public FrameLayout stickerFrame;
        public TextView countText;

        public MontserratTextView dayText;
        public MontserratTextView weekdayText;

        public ImageView locationIcon;

        public CheckableLinearLayout selectableCard;

        public ViewHolder(View view, int viewType) {
            super(view);

            // Header holders look up headerText alone; every card field stays null, which is why
            // binding a pinned row returns early.
            if (viewType == 5) {
                headerText = view.findViewById(R.id.t0);
            } else {
                itemView  = view;
                titleText = view.findViewById(R.id.s5);
                contentLayout = view.findViewById(R.id.J4);
                selectableCard = view.findViewById(R.id.K4);
                pinIcon = view.findViewById(R.id.K3);
                iconView = view.findViewById(R.id.h5);
                backgroundFrame = view.findViewById(R.id.i5);
                emojiText = view.findViewById(R.id.f5);
                dateText  = view.findViewById(R.id.r5);
                locationIcon = view.findViewById(R.id.X0);
                stickerFrame = view.findViewById(R.id.P0);
                stickerIcon = view.findViewById(R.id.O0);
                countText = view.findViewById(R.id.Q0);
                countdownBox = view.findViewById(R.id.D0);
                weekdayText = view.findViewById(R.id.G0);
                dayText = view.findViewById(R.id.F0);
            }

        }
    }

    /**
     * Builds a fresh background per row: the sticker drawable for the row's color as the default
     * state, plus the checked and pressed drawables, which are mutated so state changes on one row
     * do not spread to other users of the same resource.
     */
    public final StateListDrawable createSelectorDrawable(int backgroundColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normalDrawable = StickerUtil.getStickerDrawable(context, backgroundColor, false);

        Drawable selectedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.F0, null).mutate();
        Drawable checkedDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.E0, null).mutate();

        // StateListDrawable uses the first state that matches, so checked wins over pressed, and
        // the empty state set must come last to act as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CountdownRecord item = getItem(position);

        if (item.pinned && holder.headerText != null) {
            holder.headerText.setText(item.title);
            return;
        }

        holder.titleText.setTypeface(TypefaceUtils.getBoldTypeface(context));
        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.d));
        holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.c0));

        Calendar cal = item.toCalendar();

        // Archived rows show the weekday and day box; other rows hide it with INVISIBLE, which
        // keeps its space in the layout.
        if (item.archived) {
            holder.weekdayText.setText(weekdayNames[cal.get(Calendar.DAY_OF_WEEK)].toUpperCase(Locale.getDefault()));
            holder.dayText.setText(String.valueOf(item.day));

            holder.countdownBox.setVisibility(View.VISIBLE);
        } else {
            holder.countdownBox.setVisibility(View.INVISIBLE);
        }

        // An empty title falls back to a string resource.
        holder.titleText.setText(TextUtils.isEmpty(item.title) ? context.getString(R.string.Rk) : item.title);
        holder.pinIcon.setVisibility(item.notify ? View.VISIBLE : View.GONE);
        // The location icon appears only for a non-empty description that GoogleMeetUtil does not
        // report as a Meet link.
        holder.locationIcon.setVisibility(!TextUtils.isEmpty(item.description) && !GoogleMeetUtil.isGoogleMeetLink(item.description) ? View.VISIBLE : View.GONE);

        EventCustomData customData = gson
                .fromJson(item.customData, EventCustomData.class);

        // Stays 1 when there is no custom data or its color is zero or negative; this value feeds
        // the sticker drawables, the icon tint and the font icon cache key.
        int backgroundColor = 1;

        if (customData != null && customData.getBackgroundColor() > 0) {
            backgroundColor = customData.getBackgroundColor();
        }

        // Every sticker view is hidden first because holders are reused, so a sticker from the row
        // previously bound here would otherwise stay visible.
        if (holder.stickerFrame != null) {
            holder.stickerFrame.setVisibility(View.GONE);
        }

        if (holder.iconView != null) {
            holder.iconView.setVisibility(View.GONE);
        }

        if (holder.backgroundFrame != null) {
            holder.backgroundFrame.setVisibility(View.GONE);
        }

        if (holder.emojiText != null) {
            holder.emojiText.setVisibility(View.GONE);
        }

        if (customData != null && !TextUtils.isEmpty(customData.getStickerUri())) {
            // Type 4 draws the record's day number over the sticker icon, both tinted with the
            // color derived from the background color.
            if (customData.getStickerType() == 4) {
                int color = StickerUtil.getStickerColor(context, backgroundColor);

                if (holder.stickerIcon != null) {
                    holder.stickerIcon.setColorFilter(color);
                }
                if (holder.countText != null) {
                    holder.countText.setText(String.valueOf(item.day));
                    holder.countText.setTextColor(color);
                }

                if (holder.stickerFrame != null) {
                    holder.stickerFrame.setVisibility(View.VISIBLE);
                }
            } else if (customData.getStickerType() == 1) {
                // For type 1, the sticker URI holds the emoji text itself.
                if (holder.emojiText != null) {
                    holder.emojiText.setText(customData.getStickerUri());
                    holder.emojiText.setVisibility(View.VISIBLE);
                }
            } else if (customData.getStickerType() == 2) {
                // For type 2, the sticker URI is the name of a string resource looked up at
                // runtime, and names ending in "solid" pick the solid icon style.
                int resId = context
                        .getResources()
                        .getIdentifier(customData.getStickerUri(), "string", context.getPackageName());

                boolean isSolid = customData.getStickerUri().endsWith("solid");

                // The cache key joins the resource id and the color, so id 42 with color 3 gives
                // "42_3"; the same icon in another color gets its own drawable, which is tinted
                // once when it is created.
                FontDrawable drawable = FontAwesomeCachedDrawableMap
                        .getInstance()
                        .get(resId + "_" + backgroundColor);

                if (drawable == null) {
                    drawable = new FontDrawable(context, resId, isSolid, false);
                    drawable.setTextColor(StickerUtil.getStickerColor(context, backgroundColor));
                    FontAwesomeCachedDrawableMap.getInstance().put(resId + "_" + backgroundColor, drawable);
                }

                if (holder.iconView != null) {
                    int padding = (int) GraphicUtils.getDimension(context.getResources(), R.dimen.m);

                    holder.iconView.setPadding(padding, padding, padding, padding);
                    holder.iconView.setImageDrawable(drawable);
                    holder.iconView.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other type loads the URI as an image through Glide: a nonzero fit crops the
                // image to fill the view, zero fits the whole image inside it, and both get
                // rounded corners.
                BitmapTransformation fit = customData.getStickerFit() != 0 ? new CenterCrop() : new FitCenter();
                RequestOptions requestOptions = new RequestOptions();
                // URIs starting with "http" keep their source data in the disk cache, while all
                // other URIs skip the disk cache.
                DiskCacheStrategy strategy = customData.getStickerUri().startsWith("http") ? DiskCacheStrategy.DATA : DiskCacheStrategy.NONE;

                requestOptions = requestOptions
                        .transform(fit, new RoundedCorners((int) GraphicUtils.getDimension(context.getResources(), R.dimen.c)))
                        .diskCacheStrategy(strategy);

                if (holder.backgroundFrame != null) {
                    holder.backgroundFrame.setBackground(StickerUtil.getStickerDrawable(context, backgroundColor, true));
                    holder.backgroundFrame.setVisibility(View.VISIBLE);
                }

                if (holder.iconView != null) {
                    // Padding is reset because a type 2 bind may have padded this reused
                    // ImageView.
                    holder.iconView.setPadding(0, 0, 0, 0);
                    holder.iconView.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(customData.getStickerUri())
                            .apply(requestOptions)
                            .placeholder(context.getResources().getDrawable(R.drawable.M))
                            .into(holder.iconView);
                }
            }
        }

        holder.selectableCard.setBackground(createSelectorDrawable(backgroundColor));

        // Timed events show only the time, while all-day events show an abbreviated month and day
        // with no year.
        long flags = DateUtils.FORMAT_SHOW_TIME;

        if (item.allDay) {
            flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        }

        holder.dateText.setText(DateUtils.formatDateTime(context, cal.getTimeInMillis(), (int) flags));
        // The checked state is read from the position set on every bind, so toggleSelection's full
        // refresh updates every card.
        holder.selectableCard.setChecked(this.selectedPositions.contains(position));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.contentLayout.getLayoutParams();

        // The first row gets no top margin, archived rows get 35dp, and other rows get the
        // dimension resource.
        if (position == 0) {
            params.topMargin = 0;
        } else {
            if (item.archived) {
                params.topMargin = (int) GraphicUtils.dpToPixels(context.getResources(), 35);
            } else {
                params.topMargin = (int) GraphicUtils.getDimension(context.getResources(), R.dimen.d);
            }
        }

        // The margin params were changed in place, so a new layout pass must be requested for them
        // to apply.
        holder.contentLayout.requestLayout();

        holder.itemView.setOnClickListener(this.listener);
        holder.itemView.setOnLongClickListener(this.listener);
        // The tag lets the shared listener recover the holder, and from it the row, out of the
        // clicked view.
        holder.itemView.setTag(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == 5) {
            view = inflater.inflate(R.layout.E, parent, false);
        } else {
            if (!recycledViews.isEmpty()) {
                view = recycledViews.pop();
                // Views popped from the stack were inflated without a parent, so they need
                // RecyclerView params before they are attached.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else {
                // Used when no pre-inflated view is ready yet.
                view = inflater.inflate(R.layout.y, parent, false);
            }
        }

        ViewHolder holder = new ViewHolder(view, viewType);

        view.setTag(holder);
        return holder;
    }

    public void setItems(ArrayList<CountdownRecord> items) {
        // A null or empty list leaves the adapter empty, with no count row.
        this.items.clear();

        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);

            // Trailing row showing the number of events
            CountdownRecord item = new CountdownRecord();

            item.pinned = true;

            // Exactly one record picks the singular string; any other count picks the plural.
            String plural = items.size() == 1 ? context.getString(R.string.C) : context.getString(R.string.E);

            if (plural != null) {
                plural = plural.toLowerCase();
            }

            // Uses the size of the input list, so the count row is not counted: 3 records give "3
            // " followed by the lowercased plural string.
            item.title = items.size() + " " + plural;

            this.items.add(item);
        }

        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Positions outside the current list are ignored; the count row is inside that range.
        if (position > -1 && position < this.getItemCount()) {
            Integer selectedPosition = position;
            CountdownRecord selectedItem = (CountdownRecord) getItem(position);

            if (this.selectedPositions.contains(selectedPosition)) {
                this.selectedPositions.remove(selectedPosition);

                if (selectedItem != null) {
                    // Records are keyed by eventId, so records sharing an eventId share one entry
                    // in the map.
                    this.selectedRecords.remove(selectedItem.eventId);
                }
            } else {
                if (this.singleChoice) {
                    // Clearing without a refresh is enough here because notifyDataSetChanged runs
                    // at the end anyway.
                    this.clearSelection(false);
                }

                this.selectedPositions.add(selectedPosition);

                if (selectedItem != null) {
                    this.selectedRecords.put(selectedItem.eventId, selectedItem);
                }
            }

            this.notifyDataSetChanged();
        }
    }
}
