/*
 * Shows a read-only detail screen for one calendar event passed in the launching intent as a
 * parcelable record, and reports the user's chosen action back to the caller as the activity
 * result. onCreate binds the title, dates, times, description, meeting link, repetition text and
 * sticker from the record, while three loaders started in onResume fill in notifications and
 * attendees and decide whether the event is editable. The edit, copy, share and delete actions,
 * and taps on the top, attendees and repetition rows, are wired only once the holiday-calendar
 * loader reports that the event's calendar is not a holiday calendar. Every finishing action other
 * than back returns RESULT_OK with an intent carrying the record and copy/delete/scroll flags. The
 * formatted date and time strings and the loaded notifications and attendees are kept in fields so
 * the share and copy actions can reuse them.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji2.widget.EmojiTextView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.AttendeesLoader;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.db.HolidayCalendarIdsLoader;
import com.dorsalia.events.planner.calendar.db.NotificationRecord;
import com.dorsalia.events.planner.calendar.db.NotificationsData;
import com.dorsalia.events.planner.calendar.db.NotificationsLoader;
import com.dorsalia.events.planner.calendar.db.RepetitionHelper;
import com.dorsalia.events.planner.calendar.db.SoundAndVibrateData;
import com.dorsalia.events.planner.calendar.sticker.FontAwesomeCachedDrawableMap;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.util.GoogleMeetUtil;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.WidgetUtils;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.dorsalia.events.planner.calendar.view.NotificationViewRowHolder;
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
import java.util.GregorianCalendar;
import java.util.List;

import timber.log.Timber;

public class EventViewActivity extends AppCompatActivity implements DeleteDialog.DeleteListener {

    /**
     * The event being shown, read from the "record_key" extra; the activity finishes at once when
     * it is absent, so every later method may assume it is non-null.
     */
    public CountdownRecord record;
    /**
     * Latest notifications delivered by the notifications loader, or null after a reset; the copy
     * action forwards its items to the caller.
     */
    public NotificationsData notifications;
    public ImageView image;
    public ImageView tintImage;
    public EmojiTextView emojiText;
    public MontserratTextView notificationsHeader;
    public LinearLayout notificationsContainer;
    public LinearLayout attendeesSection;
    public MontserratTextView attendeesHeader;
    public RecyclerView attendeesList;
    /**
     * Raw list of AttendeeData from the attendees loader; copied into a new ArrayList when passed
     * to the caller on copy.
     */
    public List attendees;
    public LinearLayout actionsLayout;
    public LinearLayout attendeesRow;
    public LinearLayout topRow;
    public LinearLayout editButton;
    public LinearLayout copyButton;
    public LinearLayout shareButton;
    public LinearLayout deleteButton;
    public LinearLayout repetitionRow;
    public FrameLayout stickerContainer;
    public TextView countdownValue;
    /**
     * Formatted start date and, when shown, start time, end date and end time, kept for the share
     * text; a value stays null when its view is hidden, so sharing leaves it out.
     */
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    /**
     * Used to parse the record's customData JSON into EventCustomData, both here and again each
     * time notifications load.
     */
    public final Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, so the window is set up before the theme
        // and content view are applied.
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        AppThemeManager.applyTheme(this, false);
        // Leaving by back or by the missing-record path gives the caller RESULT_CANCELED; only
        // explicit actions replace it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.c);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            record = extras.getParcelable("record_key");
        }
        if (record == null) {
            finish();
            return;
        }
        FrameLayout backButton = findViewById(R.id.l);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
        // A null or empty customData string yields null here, which bindCustomData treats as "no
        // sticker".
        EventCustomData eventCustomData = gson.fromJson(record.customData, EventCustomData.class);
        image = findViewById(R.id.g5);
        emojiText = findViewById(R.id.f5);
        stickerContainer = findViewById(R.id.P0);
        tintImage = findViewById(R.id.O0);
        countdownValue = findViewById(R.id.Q0);
        // Sticker views must be looked up before this call, because bindCustomData only touches
        // the views already stored in fields.
        bindCustomData(eventCustomData);

        MontserratTextView titleView = findViewById(R.id.L2);
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(record.title) ? getString(R.string.Rk) : record.title);
        }

        MontserratTextView startDateView = findViewById(R.id.E1);
        if (startDateView != null) {
            // GregorianCalendar takes a zero-based month, so the record's month field is used as
            // stored, without adding one.
            Calendar startCalendar = new GregorianCalendar(record.year, record.month, record.day);
            startDate = DateFormat.getMediumDateFormat(this).format(startCalendar.getTime());
            startDateView.setText(startDate);
        }

        MontserratTextView startHourView = findViewById(R.id.N1);
        View startHourLine = findViewById(R.id.H1);
        MontserratTextView endDateView = findViewById(R.id.C1);
        MontserratTextView endHourView = findViewById(R.id.L1);
        View endHourLine = findViewById(R.id.G1);

        if (startHourView != null && startHourLine != null && endDateView != null
                && endHourView != null && endHourLine != null) {
            // All-day events hide both time views and their lines, leaving startTime and endTime
            // null for sharing.
            if (record.allDay) {
                startHourView.setVisibility(View.GONE);
                startHourLine.setVisibility(View.GONE);
                endHourView.setVisibility(View.GONE);
                endHourLine.setVisibility(View.GONE);
            } else {
                // Only hour and minute are set on today's calendar; the date part is irrelevant
                // because only the time is formatted.
                Calendar hourCalendar = Calendar.getInstance();
                hourCalendar.set(Calendar.HOUR_OF_DAY, record.hour);
                hourCalendar.set(Calendar.MINUTE, record.minute);
                startTime = DateUtils.formatDateTime(this, hourCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
                startHourView.setText(startTime);
                startHourView.setVisibility(View.VISIBLE);
                startHourLine.setVisibility(View.VISIBLE);
                hourCalendar.set(Calendar.HOUR_OF_DAY, record.endHour);
                hourCalendar.set(Calendar.MINUTE, record.endMinute);
                endTime = DateUtils.formatDateTime(this, hourCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
                endHourView.setText(endTime);
                endHourView.setVisibility(View.VISIBLE);
                endHourLine.setVisibility(View.VISIBLE);
            }
            // All-day events lasting a single day show no end date
            if (!record.allDay
                    || (record.year != record.endYear
                    || record.month != record.endMonth
                    || record.day != record.endDay)
                    && record.endMillis - record.startMillis > DateUtils.DAY_IN_MILLIS) {
                Calendar endCalendar = new GregorianCalendar(record.endYear, record.endMonth, record.endDay);
                endDate = DateFormat.getMediumDateFormat(this).format(endCalendar.getTime());
                endDateView.setText(endDate);
                endDateView.setVisibility(View.VISIBLE);
            } else {
                endDateView.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(record.description)) {
            // When the description holds a meeting link, a dedicated tappable row is shown for it,
            // and if the full meeting block is present, only the text before that block becomes
            // the description.
            String meetLink = GoogleMeetUtil.extractMeetLink(record.description);
            boolean showFullDescription = true;
            if (!TextUtils.isEmpty(meetLink)) {
                if (GoogleMeetUtil.containsMeetBlock(record.description)) {
                    // Only the text before the meeting block is shown as the description
                    int splitIndex = record.description.indexOf("-::~:~::~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~::~:~::-");
                    String description = record.description.substring(0, splitIndex).trim();
                    if (!TextUtils.isEmpty(description)) {
                        MontserratTextView descriptionTitle = findViewById(R.id.J1);
                        if (descriptionTitle != null) {
                            descriptionTitle.setVisibility(View.VISIBLE);
                        }
                        MontserratTextView descriptionText = findViewById(R.id.K1);
                        if (descriptionText != null) {
                            descriptionText.setText(description);
                            descriptionText.setVisibility(View.VISIBLE);
                        }
                    }
                    // Prevents the fallback below from overwriting the trimmed description with
                    // the whole text, block included.
                    showFullDescription = false;
                }
                TextView meetLinkView = findViewById(R.id.k2);
                if (meetLinkView != null) {
                    meetLinkView.setText(meetLink);
                }
                LinearLayout meetRow = findViewById(R.id.j2);
                if (meetRow != null) {
                    // Tapping anywhere on the row opens the link through openUrl, which swallows
                    // the failure when no app can handle it.
                    meetRow.setOnClickListener(view -> openUrl(meetLink, view));
                    meetRow.setVisibility(View.VISIBLE);
                }
            }
            if (showFullDescription) {
                MontserratTextView descriptionTitle = findViewById(R.id.J1);
                if (descriptionTitle != null) {
                    descriptionTitle.setVisibility(View.VISIBLE);
                }
                MontserratTextView descriptionText = findViewById(R.id.K1);
                if (descriptionText != null) {
                    descriptionText.setText(record.description);
                    descriptionText.setVisibility(View.VISIBLE);
                }
            }
        }

        TextView repetitionView = findViewById(R.id.E4);
        if (repetitionView != null) {
            // The repetition title is derived from both the repeat value and the recurrence rule
            // string.
            String repetitionText = RepetitionHelper.getRepetitionTitle(record.repeating, record.recurrenceRule);
            repetitionView.setText(repetitionText);
            if (!TextUtils.isEmpty(record.recurrenceRule)) {
                // Whenever a recurrence rule is present, the rule and its computed title are sent
                // as a recorded non-fatal exception; nothing is thrown, so the screen continues
                // normally.
                RuntimeException exception = new RuntimeException(
                        "Recurrence rule: " + record.recurrenceRule + " | Repetition title: " + repetitionText);
                Crashlytics.recordException(exception);
            }
        }

        // These views are stored in fields because the loader callbacks fill or enable them later,
        // after onCreate returns.
        notificationsHeader = findViewById(R.id.M3);
        notificationsContainer = findViewById(R.id.J3);
        attendeesSection = findViewById(R.id.N);
        attendeesHeader = findViewById(R.id.P);
        attendeesList = findViewById(R.id.O);
        actionsLayout = findViewById(R.id.p);
        editButton = findViewById(R.id.j1);
        copyButton = findViewById(R.id.r0);
        shareButton = findViewById(R.id.W4);
        deleteButton = findViewById(R.id.R0);
        topRow = findViewById(R.id.t5);
        attendeesRow = findViewById(R.id.M);
        repetitionRow = findViewById(R.id.B4);
        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), findViewById(R.id.k0));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with the same id, so returning to this screen
        // re-delivers cached results instead of starting new loads.
        getSupportLoaderManager().initLoader(
                1002,
                null,
                notificationsLoaderCallbacks);
        getSupportLoaderManager().initLoader(
                1004,
                null,
                attendeesLoaderCallbacks);
        getSupportLoaderManager().initLoader(
                1007,
                null,
                holidayLoaderCallbacks);
    }

    /**
     * Loads the event's notifications by eventId and renders one row per notification, with count
     * in the header.
     */
    public final LoaderManager.LoaderCallbacks<NotificationsData> notificationsLoaderCallbacks = new LoaderManager.LoaderCallbacks<NotificationsData>() {
        @Override
        public Loader<NotificationsData> onCreateLoader(int id, Bundle args) {
            return new NotificationsLoader(EventViewActivity.this, record.eventId);
        }

        @Override
        public void onLoadFinished(Loader<NotificationsData> loader, NotificationsData data) {
            notifications = data;
            // A null result would fail here, since getItems is called without a null check on
            // data.
            ArrayList items = notifications.getItems();
            int notificationCount = items.size();
            if (notificationCount > 0
                    && notificationsHeader != null
                    && notificationsContainer != null) {
                notificationsHeader.setText(getString(R.string.Sk) + " (" + notificationCount + ")");
                // Clearing first keeps rows from being duplicated when the loader delivers again,
                // for example after onResume.
                notificationsContainer.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                EventCustomData countdownCustomData = gson.fromJson(record.customData, EventCustomData.class);
                for (int index = 0; index < notificationCount; index++) {
                    NotificationRecord notificationRecord = (NotificationRecord) items.get(index);
                    // Per-notification sound and vibrate settings are stored in the event's custom
                    // data, keyed by the notification rowId, and override the record's flags
                    // before the row is bound.
                    if (countdownCustomData != null
                            && countdownCustomData.getSoundAndVibrateDataMap() != null
                            && !countdownCustomData.getSoundAndVibrateDataMap().isEmpty()) {
                        SoundAndVibrateData soundAndVibrateData = (SoundAndVibrateData) countdownCustomData.getSoundAndVibrateDataMap().get(notificationRecord.rowId);
                        if (soundAndVibrateData != null) {
                            // Sound maps to secondActive and vibrate to firstActive on the
                            // notification record.
                            notificationRecord.secondActive = soundAndVibrateData.getSound();
                            notificationRecord.firstActive = soundAndVibrateData.getVibrate();
                        }
                    }
                    inflateNotificationRow(inflater, notificationRecord, index);
                }
                notificationsHeader.setVisibility(View.VISIBLE);
                notificationsContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<NotificationsData> loader) {
            notifications = null;
        }
    };

    /**
     * Inflates one notification row without attaching it, binds it through the record's own
     * bindViewRow, then appends it; every row after the first gets extra top padding as spacing.
     */
    public final void inflateNotificationRow(LayoutInflater inflater, NotificationRecord notificationRecord, int index) {
        View rowView = inflater.inflate(R.layout.V, notificationsContainer, false);
        if (index != 0) {
            rowView.setPadding(0, (int) GraphicUtils.getDimension(getResources(), R.dimen.s), 0, 0);
        }
        NotificationViewRowHolder rowHolder = new NotificationViewRowHolder();
        rowHolder.label = rowView.findViewById(R.id.L3);
        rowHolder.iconView = rowView.findViewById(R.id.Y4);
        rowHolder.editButton = rowView.findViewById(R.id.D5);
        rowHolder.deleteButton = rowView.findViewById(R.id.E5);
        notificationRecord.bindViewRow(rowView, rowHolder);
        notificationsContainer.addView(rowView);
    }

    /**
     * Loads attendees by eventId and shows them in a list whose height is fixed to fit up to three
     * rows.
     */
    public final LoaderManager.LoaderCallbacks<List<AttendeeData>> attendeesLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<AttendeeData>>() {
        @Override
        public Loader<List<AttendeeData>> onCreateLoader(int id, Bundle args) {
            return new AttendeesLoader(EventViewActivity.this, record.eventId);
        }

        @Override
        public void onLoadFinished(Loader<List<AttendeeData>> loader, List<AttendeeData> data) {
            if (data == null) {
                return;
            }
            attendees = data;
            int attendeeCount = attendees.size();
            if (attendeeCount > 0
                    && attendeesSection != null
                    && attendeesHeader != null
                    && attendeesList != null) {
                Resources resources = getResources();
                attendeesHeader.setText(resources.getQuantityString(R.plurals.a, attendeeCount, attendeeCount));
                LinearLayout.LayoutParams recyclerViewParams =
                        (LinearLayout.LayoutParams) attendeesList.getLayoutParams();
                int rowHeight = (int) GraphicUtils.getDimension(resources, R.dimen.b);
                int dividerHeight = (int) GraphicUtils.getDimension(resources, R.dimen.u);
                // The list shows at most three rows
                if (attendeeCount == 1) {
                    recyclerViewParams.height = rowHeight;
                } else if (attendeeCount == 2) {
                    recyclerViewParams.height = 2 * rowHeight + dividerHeight;
                } else {
                    recyclerViewParams.height = 3 * rowHeight + (2 * dividerHeight);
                }
                // Layout params were changed in place, so a new layout pass is requested for the
                // height to take effect.
                attendeesList.requestLayout();
                LinearLayoutManager layoutManager = new LinearLayoutManager(EventViewActivity.this);
                attendeesList.setLayoutManager(layoutManager);
                // The first attendee in the list is passed separately to the adapter along with
                // the whole list.
                attendeesList.setAdapter(new AttendeeListAdapter(
                        EventViewActivity.this,
                        attendees,
                        (AttendeeData) attendees.get(0),
                        null));
                attendeesSection.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<AttendeeData>> loader) {
            attendees = null;
        }
    };

    /**
     * Loads the ids of holiday calendars and uses them to decide whether this event can be acted
     * on.
     */
    public final LoaderManager.LoaderCallbacks<List<Long>> holidayLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Long>>() {
        @Override
        public Loader<List<Long>> onCreateLoader(int id, Bundle args) {
            return new HolidayCalendarIdsLoader(EventViewActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<Long>> loader, List<Long> data) {
            // Without the loaded ids or any of the four views, nothing is wired, so the action
            // buttons stay without listeners.
            if (data == null
                    || actionsLayout == null
                    || topRow == null
                    || attendeesRow == null
                    || repetitionRow == null) {
                return;
            }
            // Events of holiday calendars cannot be edited
            if (!data.isEmpty() && data.contains((long) record.calendarId)) {
                actionsLayout.setVisibility(View.GONE);
                setRowEnabled(topRow, false);
                setRowEnabled(attendeesRow, false);
                setRowEnabled(repetitionRow, false);
                return;
            } else {
                // Action listeners are attached only here, so the buttons do nothing until this
                // loader has delivered.
                if (editButton != null) {
                    editButton.setOnClickListener(EventViewActivity.this.clickListener);
                }
                if (copyButton != null) {
                    copyButton.setOnClickListener(EventViewActivity.this.clickListener);
                }

                if (shareButton != null) {
                    shareButton.setOnClickListener(EventViewActivity.this.clickListener);
                }

                if (deleteButton != null) {
                    deleteButton.setOnClickListener(EventViewActivity.this.clickListener);
                }
                actionsLayout.setVisibility(View.VISIBLE);
                setRowEnabled(topRow, true);
                // Each row tap returns to the caller with a tag naming the section it should
                // scroll to.
                topRow.setOnClickListener(v -> {
                    setResult(RESULT_OK, createScrollIntent("LAYOUT_TOP"));
                    finish();
                });
                setRowEnabled(attendeesRow, true);
                attendeesRow.setOnClickListener(v -> {
                    setResult(RESULT_OK, createScrollIntent("LAYOUT_ATTENDEES"));
                    finish();
                });
                setRowEnabled(repetitionRow, true);
                repetitionRow.setOnClickListener(v -> {
                    setResult(RESULT_OK, createScrollIntent("LAYOUT_REPETITION"));
                    finish();
                });
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Long>> loader) {
        }
    };

    /**
     * Shared by the edit, copy, share and delete buttons; onActionClick tells them apart by view
     * id.
     */
    public final View.OnClickListener clickListener = this::onActionClick;

    /**
     * Edit and copy finish with the record; copy also sets the copy flag and forwards any loaded
     * notifications and attendees, while share builds a text and delete opens a confirmation
     * dialog.
     */
    private void onActionClick(View view) {
        int id = view.getId();
        if (id == R.id.j1 || id == R.id.r0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("record_key", record);
            if (id == R.id.r0) {
                resultIntent.putExtra("copy_record_key", true);
                resultIntent.putExtra("delete_record_key", false);
                if (notifications != null
                        && notifications.getItems() != null
                        && !notifications.getItems().isEmpty()) {
                    // Only non-empty lists are attached, so the caller sees no extra rather than
                    // an empty list.
                    resultIntent.putParcelableArrayListExtra(
                            "record_notifications_key",
                            notifications.getItems());
                }
                if (attendees != null && !attendees.isEmpty()) {
                    resultIntent.putParcelableArrayListExtra(
                            "record_attendees_key",
                            new ArrayList(attendees));
                }
            } else {
                resultIntent.putExtra("copy_record_key", false);
                resultIntent.putExtra("delete_record_key", false);
            }
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (id == R.id.W4) {
            // Builds lines of title, then start date with start time, then end date with end time,
            // then description; for an all-day single-day event with no description only the title
            // and start date remain.
            String shareText = TextUtils.isEmpty(record.title)
                    ? getString(R.string.Rk)
                    : record.title;
            if (!TextUtils.isEmpty(startDate)) {
                shareText = shareText + "\n" + startDate;
            }
            if (!TextUtils.isEmpty(startTime)) {
                shareText = shareText + " " + startTime;
            }
            if (!TextUtils.isEmpty(endDate)) {
                shareText = shareText + "\n" + endDate;
            }
            if (!TextUtils.isEmpty(endTime)) {
                shareText = shareText + " " + endTime;
            }
            if (!TextUtils.isEmpty(record.description)) {
                shareText = shareText + "\n" + record.description;
            }
            WidgetUtils.shareText(this, null, shareText);
        } else if (id == R.id.R0) {
            // The dialog receives the repeat value so it can offer choices suited to a repeating
            // event; the answer arrives in onRepeatSelected.
            showDeleteDialog(record.repeating);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; any exception, such as no app able to handle it, is logged
     * and the screen stays open.
     */
    public final void openUrl(String url, View view) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        } catch (Exception exception) {
            Timber.e(exception);
        }
    }

    private void showDeleteDialog(int repeatInterval) {
        // The tag lookup keeps a second dialog from being shown when delete is tapped again while
        // one is already open.
        if (((DeleteDialog) getSupportFragmentManager().findFragmentByTag("DeleteDialog")) == null) {
            try {
                DeleteDialog deleteDialog = DeleteDialog.newInstance(repeatInterval);
                deleteDialog.setListener(this);
                deleteDialog.show(getSupportFragmentManager(), "DeleteDialog");
            } catch (Exception exception) {
                Timber.e(exception);
            }
        }
    }

    @Override
    public void onRepeatSelected(int repeatInterval) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("record_key", record);
        resultIntent.putExtra("copy_record_key", false);
        resultIntent.putExtra("delete_record_key", true);
        resultIntent.putExtra("events_for_deletion_key", repeatInterval);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Enabling restores the clickable background; disabling removes the background and the click
     * listener, so a row disabled after being enabled no longer responds.
     */
    public final void setRowEnabled(LinearLayout row, boolean enabled) {
        if (row == null) {
            return;
        }
        row.setClickable(enabled);
        row.setFocusable(enabled);
        if (enabled) {
            row.setBackgroundResource(R.drawable.k);
        } else {
            row.setBackground(null);
            row.setOnClickListener(null);
        }
    }

    /**
     * Builds a non-copy, non-delete result whose "scroll_to_layout_key" tag names the editor
     * section to show.
     */
    public final Intent createScrollIntent(String layoutTag) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("record_key", record);
        resultIntent.putExtra("copy_record_key", false);
        resultIntent.putExtra("delete_record_key", false);
        resultIntent.putExtra("scroll_to_layout_key", layoutTag);
        return resultIntent;
    }

    /**
     * Shows at most one sticker form: the day-of-month badge, an emoji, a Font Awesome icon or an
     * image, chosen by sticker type.
     */
    public final void bindCustomData(EventCustomData eventCustomData) {
        // A missing or non-positive background value falls back to style 1, which also keys the
        // icon cache and picks the sticker color.
        int stickerStyle = eventCustomData != null && eventCustomData.getBackgroundColor() > 0
                ? eventCustomData.getBackgroundColor()
                : 1;
        // All three sticker views are hidden first so a view from an earlier binding never stays
        // visible alongside the chosen one.
        if (stickerContainer != null) {
            stickerContainer.setVisibility(View.GONE);
        }
        if (image != null) {
            image.setVisibility(View.GONE);
        }
        if (emojiText != null) {
            emojiText.setVisibility(View.GONE);
        }
        if (eventCustomData == null
                || TextUtils.isEmpty(eventCustomData.getStickerUri())) {
            return;
        }
        // Sticker types: 4 day of month, 1 emoji, 2 Font Awesome icon, anything else an image
        if (eventCustomData.getStickerType() == 4) {
            int countdownColor = StickerUtil.getStickerColor(this, stickerStyle);
            if (tintImage != null) {
                tintImage.setColorFilter(countdownColor);
            }
            if (countdownValue != null) {
                countdownValue.setText(String.valueOf(record.day));
                countdownValue.setTextColor(countdownColor);
            }
            if (stickerContainer != null) {
                stickerContainer.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (eventCustomData.getStickerType() == 1) {
            if (emojiText != null) {
                // For emoji stickers the URI field holds the emoji text itself.
                emojiText.setText(eventCustomData.getStickerUri());
                emojiText.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (eventCustomData.getStickerType() == 2) {
            // The icon is looked up as a string resource named by the URI; a name ending in
            // "solid" selects the solid icon style.
            int iconResource = getResources().getIdentifier(
                    eventCustomData.getStickerUri(),
                    "string",
                    getPackageName());
            boolean solidIcon = eventCustomData.getStickerUri().endsWith("solid");
            // Drawables are cached per icon and style, under a key like "<resource id>_3", so the
            // same icon in a different color is built separately.
            FontDrawable fontDrawable = FontAwesomeCachedDrawableMap.getInstance().get(iconResource + "_" + stickerStyle);
            if (fontDrawable == null) {
                fontDrawable = new FontDrawable(this, iconResource, solidIcon, false);
                fontDrawable.setTextColor(StickerUtil.getStickerColor(this, stickerStyle));
                FontAwesomeCachedDrawableMap.getInstance().put(iconResource + "_" + stickerStyle, fontDrawable);
            }
            if (image != null) {
                int padding = (int) GraphicUtils.getDimension(getResources(), R.dimen.p);
                image.setPadding(padding, padding, padding, padding);
                image.setImageDrawable(fontDrawable);
                image.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A non-zero fit value crops the image to fill the view; zero scales it to fit inside it.
        BitmapTransformation transformation = eventCustomData.getStickerFit() != 0
                ? new CenterCrop()
                : new FitCenter();
        // Remote http and https images keep their downloaded data in Glide's disk cache; local
        // URIs are not cached on disk.
        DiskCacheStrategy diskCacheStrategy = eventCustomData.getStickerUri().startsWith("http")
                ? DiskCacheStrategy.DATA
                : DiskCacheStrategy.NONE;
        RequestOptions requestOptions = new RequestOptions()
                .transform(transformation, new RoundedCorners((int) GraphicUtils.getDimension(getResources(), R.dimen.c)))
                .diskCacheStrategy(diskCacheStrategy);
        if (image != null) {
            image.setPadding(0, 0, 0, 0);
            image.setVisibility(View.VISIBLE);
            // Glide loads asynchronously with rounded corners and falls back to a fixed drawable
            // when loading fails.
            Glide.with(this)
                    .load(eventCustomData.getStickerUri())
                    .apply(requestOptions)
                    .error(getResources().getDrawable(R.drawable.M))
                    .into(image);
        }
    }
}
