/*
 * Hosts the editing screen for one event. onCreate reads a CountdownRecord and optional
 * notification and attendee lists from the arguments, and keeps an untouched copy as
 * originalRecord. onCreateView binds every editor view to `record`, and onResume starts two
 * loaders that fill in notification rows and attendees. Handlers change `record` in place and
 * raise the dirty flags (hasChanges, startDateChanged, repeatingChanged), which the host activity
 * reads through the getters. Sticker and background choices live as JSON in record.customData,
 * which is parsed again with Gson whenever it is needed. One of three save methods copies the text
 * fields into the record and hands it to a background runner, and the result goes back to an
 * ITaskCallbacks host under code 1004.
 */
package com.dorsalia.events.planner.calendar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.AttendeesLoader;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.db.NotificationRecord;
import com.dorsalia.events.planner.calendar.db.NotificationsData;
import com.dorsalia.events.planner.calendar.db.NotificationsLoader;
import com.dorsalia.events.planner.calendar.db.RepetitionHelper;
import com.dorsalia.events.planner.calendar.db.SoundAndVibrateData;
import com.dorsalia.events.planner.calendar.executor.NewEventRunner;
import com.dorsalia.events.planner.calendar.executor.TaskRunner;
import com.dorsalia.events.planner.calendar.executor.ThisAndFollowingEventsChangeRunner;
import com.dorsalia.events.planner.calendar.executor.ThisEventChangeRunner;
import com.dorsalia.events.planner.calendar.sticker.FontAwesomeCachedDrawableMap;
import com.dorsalia.events.planner.calendar.sticker.StickerActivity;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.DayTimeDifference;
import com.dorsalia.events.planner.calendar.util.GoogleMeetUtil;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.JDateUtil;
import com.dorsalia.events.planner.calendar.util.ScreenConfiguration;
import com.dorsalia.events.planner.calendar.util.SnackbarUtils;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;
import com.dorsalia.events.planner.calendar.util.Utils;
import com.dorsalia.events.planner.calendar.view.DateSpinner;
import com.dorsalia.events.planner.calendar.view.MontserratEditText;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.dorsalia.events.planner.calendar.view.NDSpinner;
import com.dorsalia.events.planner.calendar.view.NotificationRowHolder;
import com.dorsalia.events.planner.calendar.view.TimeSpinner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.takisoft.datetimepicker.DatePickerDialog;
import com.takisoft.datetimepicker.TimePickerDialog;
import com.takisoft.datetimepicker.widget.DatePicker;
import com.takisoft.datetimepicker.widget.TimePicker;

import info.androidhive.fontawesome.FontDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import timber.log.Timber;

/**
 * EventFragment hosts the editing UI for a single countdown/event.
 */
public class EventFragment extends Fragment implements CustomNotificationDialog.CustomNotificationListener {

    //argument keys
    private static final String RECORD_KEY = "record_key";
    private static final String COPY_RECORD_KEY = "copy_record_key";
    /**
     * Lists passed under these two keys take priority over the database: each loader callback uses
     * them instead of its loaded data when they are non-empty.
     */
    private static final String RECORD_NOTIFICATIONS_KEY = "record_notifications_key";
    private static final String RECORD_ATTENDEES_KEY = "record_attendees_key";

    /**
     * After the matching loader finishes, the value is compared with LAYOUT_ATTENDEES or
     * LAYOUT_REPETITION, and the scroll container jumps to that section.
     */
    public static final String SCROLL_TO_LAYOUT_KEY = "scroll_to_layout_key";
    public static final String LAYOUT_ATTENDEES = "LAYOUT_ATTENDEES";
    public static final String LAYOUT_REPETITION = "LAYOUT_REPETITION";

    /**
     * The same tag is used to show the progress dialog and later to find and dismiss it, so both
     * places must agree.
     */
    private static final String PROGRESS_DIALOG_TAG = "save_progress_dialog";

    //sticker view
    public ImageView secondaryImage;
    public ImageView notesClearView;
    public ImageView notificationsEmptyView;
    public ImageView stickerIconView;
    public FrameLayout selectedStickerFrame;
    public FrameLayout stickerContainer;
    public FrameLayout countdownContainer;
    public MontserratTextView titleView;
    public MontserratTextView remainingTimeView;
    public MontserratTextView dateView;
    public MontserratTextView attendeeCountView;
    public EmojiTextView stickerTextView;
    public EmojiTextView emojiTextAlt;
    public CheckBox defaultCheckBox;
    public RecyclerView attendeeList;

    //scrolling
    public ScrollView scrollContainer;
    public TextView countdownDaysView;
    public NDSpinner repetitionSpinner;
    public AttendeeListAdapter attendeeAdapter;

    //record managed by fragment
    public CountdownRecord record;
    /**
     * Snapshot taken in onCreate before any edit; the change runners and getOriginalRepetition
     * compare against it, and no handler here writes to it.
     */
    public CountdownRecord originalRecord;
    /**
     * Derived in onCreateView from record.eventId <= 0; a copied record with no id also counts as
     * new.
     */
    public boolean isNewEvent;

    /**
     * Stays null until the notifications loader first delivers. The callback fills it only while
     * it is null, so a later delivery cannot replace rows the user has edited. updateReminderFlag
     * dereferences it during a save, so saving expects the loader to have delivered.
     */
    public NotificationsData notificationsData;
    public ArrayList initialNotifications;
    /**
     * Position of the meeting-block separator in record.description as loaded in onCreateView;
     * readDescription appends everything from this index after the edited text.
     */
    public int descriptionSplitIndex;
    /**
     * Filled by the attendees loader, or by AttendeesActivity results; null until one of these
     * runs, and openAttendees copies it, so it must be set first.
     */
    public List attendees;
    public List initialAttendees;

    //vibration
    public Vibrator vibrator;

    public String scrollToLayout;
    public DateSpinner startDateSpinner;
    public DateSpinner endDateSpinner;
    public TimeSpinner startTimeSpinner;
    public TimeSpinner endTimeSpinner;
    public FrameLayout startTimeContainer;
    public FrameLayout endTimeContainer;
    public MontserratEditText titleEditText;
    public MontserratEditText descriptionEditText;
    public LinearLayout notificationsContainer;
    public LinearLayout stickerListContainer;
    public LinearLayout attendeesEmptyContainer;
    public LinearLayout attendeesAddContainer;
    public LinearLayout attendeesSection;
    public LinearLayout repetitionSection;
    public View secondaryBackgroundView;
    public View attendeeSectionView;
    public ImageView primaryImage;
    public View backgroundView = null;
    public ImageView stickerImageView = null;

    //repetition
    public boolean suppressRepetitionChange = false;

    //dirty flags -- record modifications in this fragment
    public boolean hasChanges = false;
    /**
     * Both flags feed onDetailsClicked: a repeating event with both the start date and the
     * repetition changed is not treated as an edit of the current repeating series.
     */
    public boolean startDateChanged = false;
    public boolean repeatingChanged = false;

    /**
     * A copied record opens with the "new" header and keeps its copied notification rows instead
     * of a single default row.
     */
    public boolean copyRecord = false;
    public final Gson gson = new Gson();

    //repetition
    public boolean canRepeat = true;
    /**
     * A 1-based sticker colour index, or -1 before onCreateView reads the saved app default.
     * Unchecking the default box can set it to 0. saveDefaultSticker writes it back only when it
     * is >= 0, so 0 is stored, while -1 never is.
     */
    public int savedDefaultIndex = -1;

    //Google Meet
    public boolean hasMeetLink = false;
    /**
     * When true, readDescription stores only the edited text and drops the retained meeting block.
     */
    public boolean meetLinkOnly = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true once the user has picked an end time in its dialog. After that, setStartTime
     * and onStartDateSet keep a later end time even for a new event, instead of always forcing
     * start + 1 hour.
     */
    public boolean pendingTimeRefresh = false;
    /**
     * Holds the outcome of a this-occurrence save until the delayed runnable reports it; it is
     * reset to false after reporting.
     */
    public boolean saveResult = false;
    public final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Six fill colours, one per sticker colour option. Position i is sticker colour index i + 1,
     * and stickerStrokeColors is read with the same i, so both arrays must keep the same length
     * and order.
     */
    public final int[] stickerFillColors = {
            R.color.f,
            R.color.g,
            R.color.h,
            R.color.i,
            R.color.j,
            R.color.k,
    };

    public final int[] stickerStrokeColors = {
            R.color.l,
            R.color.m,
            R.color.n,
            R.color.o,
            R.color.p,
            R.color.q,
    };

    /**
     * Attached to each colour option built by addStickerOption, whose tag holds the zero-based
     * position.
     */
    public final View.OnClickListener stickerSelectionListener = this::onStickerColorClicked;

    public final TextView.OnEditorActionListener editorActionListener = this::onTitleEditorAction;

    /**
     * Mirrors the trimmed title into the preview header and marks the record dirty after each
     * edit. onCreateView sets the stored title before attaching this watcher, so the initial fill
     * does not count as a change.
     */
    public final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (titleEditText == null || titleView == null) {
                return;
            } else {
                String title = null;
                if (titleEditText.getText() != null)
                    title = titleEditText.getText().toString().trim();
                // A blank or whitespace-only title shows a placeholder string in the preview,
                // while the edit field keeps whatever was typed.
                if (TextUtils.isEmpty(title))
                    titleView.setText(R.string.Rk);
                else
                    titleView.setText(title);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            hasChanges = true;
        }
    };

    /**
     * Shows the notes clear button only while the description has non-blank text, and marks the
     * record dirty on every edit after it is attached.
     */
    public final TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (descriptionEditText == null || notesClearView == null) {
                return;
            } else {
                String description = null;
                if (descriptionEditText.getText() != null)
                    description = descriptionEditText.getText().toString().trim();
                notesClearView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            hasChanges = true;
        }
    };

    /**
     * Launchers are registered as field initialisers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> stickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onStickerResult);

    public View.OnClickListener stickerPickerListener = this::launchStickerPicker;

    public final ActivityResultLauncher<Intent> repetitionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onRepetitionResult);

    public final ActivityResultLauncher<Intent> attendeesLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onAttendeesResult);

    public final TimePickerDialog.OnTimeSetListener startTimeSetListener = this::onStartTimeSet;

    public final View.OnClickListener startTimeClickListener = this::onStartTimeClicked;

    public final TimePickerDialog.OnTimeSetListener endTimeSetListener = this::onEndTimeSet;

    public final View.OnClickListener endTimeClickListener = this::onEndTimeClicked;

    public final DatePickerDialog.OnDateSetListener startDateSetListener = this::onStartDateSet;

    public final View.OnClickListener startDateClickListener = this::onStartDateClicked;

    public final DatePickerDialog.OnDateSetListener endDateSetListener = this::onEndDateSet;

    public final View.OnClickListener endDateClickListener = this::onEndDateClicked;

    public final Runnable afterOccurrenceSavedRunnable = this::onOccurrenceSaved;

    /**
     * Loads the event's notification rows once and builds a row view for each; later deliveries
     * are ignored while notificationsData is set.
     */
    public final LoaderManager.LoaderCallbacks notificationsLoaderCallbacks = new LoaderManager.LoaderCallbacks<NotificationsData>() {

        private void scrollToRepetitionSection() {
            scrollContainer.scrollTo(0, repetitionSection.getTop());
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // Queries by record.eventId; a new event's id is <= 0, and its list is replaced by a
            // single default row anyway unless the record is a copy.
            return new NotificationsLoader(getActivity(), record.eventId);
        }

        @Override
        public void onLoadFinished(Loader loader, NotificationsData data) {
            if (notificationsData == null) {
                if (initialNotifications != null && !initialNotifications.isEmpty()) {
                    // Notifications passed in the arguments win over the database rows, so a
                    // copied event shows the source event's reminders.
                    notificationsData = new NotificationsData(initialNotifications);
                } else {
                    notificationsData = data;
                }
                LayoutInflater inflater =
                        (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (notificationsContainer != null) {
                    notificationsContainer.removeAllViews();
                }

                // A new event starts with a single default row; a copy shows the copied rows.
                // Passing false keeps that row from counting as a user change.
                if (isNewEvent && !copyRecord) {
                    // The default row is added with asDirty false, so opening a new event without
                    // touching anything leaves hasChanges unchanged.
                    addNotification(false);
                } else {
                    // Per-row sound and vibrate choices are kept in the event's custom JSON keyed
                    // by row id. When a row has an entry, sound overrides secondActive and vibrate
                    // overrides firstActive before the row is drawn.
                    EventCustomData eventCustomData =
                            gson.fromJson(record.customData, EventCustomData.class);
                    ArrayList<NotificationRecord> items = notificationsData.getItems();
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        NotificationRecord item = items.get(i);
                        if (eventCustomData != null && eventCustomData.getSoundAndVibrateDataMap() != null &&
                                !eventCustomData.getSoundAndVibrateDataMap().isEmpty()) {
                            SoundAndVibrateData soundData = (SoundAndVibrateData) eventCustomData.getSoundAndVibrateDataMap().get(item.rowId);
                            if (soundData != null) {
                                item.secondActive = soundData.getSound();
                                item.firstActive = soundData.getVibrate();
                            }
                        }
                        // Index -1 appends, so rows appear in the order the loader returned them.
                        inflateNotificationRow(inflater, item, -1);
                    }

                    // The indicator is hidden when there are no rows and shown otherwise.
                    if (notificationsEmptyView != null)
                        notificationsEmptyView.setVisibility(size <= 0 ? View.GONE : View.VISIBLE);
                }

                if (scrollToLayout != null && scrollContainer != null
                        && repetitionSection != null
                        && scrollToLayout.equals(LAYOUT_REPETITION)) {
                    // Posting defers the scroll until after layout, when the section's getTop()
                    // holds its real position.
                    scrollContainer.post(() -> scrollToRepetitionSection());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // Clearing the data lets the next delivery rebuild the rows from scratch.
            notificationsData = null;
        }

    };

    /**
     * Removes one reminder. The clicked view sits directly inside the row, whose tag holds the row
     * helper. The record is removed from notificationsData before the view, and the empty
     * indicator is hidden once no items remain.
     */
    public final View.OnClickListener notificationRemoveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View rowView = (View) v.getParent();
            if (rowView != null) {
                NotificationRowHelper holder = (NotificationRowHelper) rowView.getTag();
                if (holder != null && holder.getRecord() != null) {
                    notificationsData.remove(holder.getRecord());

                    removeNotificationRow(rowView);
                    hasChanges = true;
                    ArrayList<NotificationRecord> items = notificationsData.getItems();
                    if (items != null && items.isEmpty()) {
                        if (notificationsEmptyView != null)
                            notificationsEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Reacts to a reminder spinner that sits two levels below its row view. The first callback per
     * row only marks the spinner ready, because Spinner reports its initial selection. For a
     * custom row (mode 3), position 0 is the custom entry and later positions are shifted by one;
     * for example, position 2 becomes preset 1. In both modes the last entry opens the custom
     * dialog.
     */
    public final AdapterView.OnItemSelectedListener notificationSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView spinner, View v, int position, long id) {
            if (spinner != null) {
                View parent = (View) spinner.getParent();
                if (parent != null) {
                    View rowView = (View) parent.getParent();
                    if (rowView != null) {
                        NotificationRowHelper holder = (NotificationRowHelper) rowView.getTag();
                        if (holder != null) {
                            if (!holder.isSpinnerReady()) {
                                holder.setSpinnerReady(true);//first one gets selected by default
                                return;
                            }

                            if (holder.getRecord() != null) {
                                int selectedItemPosition = spinner.getSelectedItemPosition();
                                if (holder.getRecord().mode == 3) {
                                    if (selectedItemPosition == 0) {
                                        return;
                                    }
                                    if (selectedItemPosition == holder.getSpinner().getCount() - 1) {
                                        showCustomNotification(holder);
                                        return;
                                    }
                                    // After a preset replaces the custom value, the adapter is
                                    // rebuilt from the record's new state and the spinner moves to
                                    // its type code, so the list matches the new mode.
                                    holder.getRecord().setPreset(selectedItemPosition - 1);
                                    setupNotificationSpinner(holder.getSpinner(), holder.getRecord());
                                    holder.getSpinner().setSelection(holder.getRecord().getTypeCode());
                                    hasChanges = true;
                                } else {
                                    if (selectedItemPosition == holder.getSpinner().getCount() - 1) {
                                        showCustomNotification(holder);
                                        return;
                                    }
                                    // Re-selecting the current type does nothing, so only a real
                                    // change marks the record dirty.
                                    if (holder.getRecord().getTypeCode() != selectedItemPosition) {
                                        holder.getRecord().setPreset(selectedItemPosition);
                                        hasChanges = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView spinner) {
        }

    };

    /**
     * Handles the two toggle buttons in a reminder row. The first flips firstActive, swaps its
     * background and icons, and vibrates briefly; the second flips secondActive and swaps its
     * icon. Either one then shows a snackbar whose text depends on the new state, and marks the
     * record dirty.
     */
    public View.OnClickListener notificationToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View rowView = (View) v.getParent();
            if (rowView != null) {
                NotificationRowHelper holder = (NotificationRowHelper) rowView.getTag();
                if (holder != null && holder.getRecord() != null) {
                    Spanned message = null;
                    if (v.getId() == R.id.w5) {
                        holder.getRecord().firstActive = !holder.getRecord().firstActive;

                        ImageView imageView = v.findViewById(R.id.x5);
                        ImageView clearView = v.findViewById(R.id.y5);
                        if (holder.getRecord().firstActive) {
                            v.setBackground(ContextCompat.getDrawable(
                                    getActivity(), R.drawable.p));
                            if (imageView != null)
                                imageView.setColorFilter(ContextCompat.getColor(
                                        getActivity(), R.color.w));
                            if (clearView != null)
                                clearView.setImageDrawable(ContextCompat.getDrawable(
                                        getActivity(), R.drawable.L0));
                        } else {
                            v.setBackground(ContextCompat.getDrawable(
                                    getActivity(), R.drawable.o));
                            if (imageView != null)
                                imageView.clearColorFilter();
                            if (clearView != null)
                                clearView.setImageDrawable(ContextCompat.getDrawable(
                                        getActivity(), R.drawable.M0));
                        }

                        if (vibrator != null) {
                            vibrate();
                        }
                        message = Html.fromHtml(getString(holder.getRecord().firstActive ? R.string.Ml : R.string.Ll));
                    } else if (v.getId() == R.id.u5) {
                        holder.getRecord().secondActive = !holder.getRecord().secondActive;

                        ImageView imageView = v.findViewById(R.id.v5);
                        if (holder.getRecord().secondActive) {
                            v.setBackground(ContextCompat.getDrawable(
                                    getActivity(), R.drawable.p));
                            if (imageView != null)
                                imageView.setImageDrawable(ContextCompat.getDrawable(
                                        getActivity(), R.drawable.d));
                        } else {
                            v.setBackground(ContextCompat.getDrawable(
                                    getActivity(), R.drawable.o));
                            if (imageView != null)
                                imageView.setImageDrawable(ContextCompat.getDrawable(
                                        getActivity(), R.drawable.e));
                        }
                        message = Html.fromHtml(getString(holder.getRecord().secondActive ? R.string.Kl : R.string.Jl));
                    }

                    if (!TextUtils.isEmpty(message))
                        SnackbarUtils.createStyledSnackbar(getActivity(), getView(),
                                message, -1, attendeeSectionView).show();
                    hasChanges = true;
                }
            }
        }
    };

    /**
     * Loads the event's attendees once, unless a list was passed in the arguments, then renders
     * them and optionally scrolls to the attendee section.
     */
    public final LoaderManager.LoaderCallbacks attendeesLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<AttendeeData>>() {

        public final void scrollToAttendeesSection() {
            scrollContainer.scrollTo(0, attendeesSection.getTop());
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new AttendeesLoader(getActivity(), record.eventId);
        }

        @Override
        public void onLoadFinished(Loader loader, List data) {
            if (attendees == null) {
                if (initialAttendees != null && !initialAttendees.isEmpty()) {
                    // Passed-in attendees, for example from a copied event, take priority over the
                    // rows stored for this event id.
                    attendees = initialAttendees;
                } else {
                    attendees = data;
                }
                updateAttendees(attendees);

                if (scrollToLayout != null && scrollContainer != null
                        && attendeesSection != null
                        && scrollToLayout.equals(LAYOUT_ATTENDEES)) {
                    scrollContainer.post(() -> scrollToAttendeesSection());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            attendees = null;
        }

    };

    public EventFragment() {
    }

    /**
     * Packs the record and options into the fragment arguments. Null lists are left out, which
     * makes onCreate read null and lets the loaders supply the data.
     */
    public static EventFragment newInstance(CountdownRecord record,
                                            boolean copy,
                                            ArrayList notifications,
                                            ArrayList attendees,
                                            String scrollToLayout) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        args.putParcelable(RECORD_KEY, record);
        args.putBoolean(COPY_RECORD_KEY, copy);
        if (notifications != null)
            args.putParcelableArrayList(RECORD_NOTIFICATIONS_KEY, notifications);
        if (attendees != null)
            args.putParcelableArrayList(RECORD_ATTENDEES_KEY, attendees);
        args.putString(SCROLL_TO_LAYOUT_KEY, scrollToLayout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideKeyboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The vibrator is taken from the application context, so it does not depend on the hosting
        // activity staying alive.
        vibrator = (Vibrator) CdwApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

        Bundle args = getArguments();
        if (args != null) {
            record = args.getParcelable(RECORD_KEY);
            if (record != null) {
                // The copy is made before any editor touches `record`, so later comparisons see
                // the values as they were when the screen opened.
                originalRecord = new CountdownRecord(record);
            }
            copyRecord = args.getBoolean(COPY_RECORD_KEY, false);
            initialNotifications = args.getParcelableArrayList(RECORD_NOTIFICATIONS_KEY);
            initialAttendees = args.getParcelableArrayList(RECORD_ATTENDEES_KEY);
            scrollToLayout = args.getString(SCROLL_TO_LAYOUT_KEY);
        }

        // Without a record argument, an empty record and an empty original are used, and the
        // fragment edits a blank event.
        if (record == null) {
            record = new CountdownRecord();
            originalRecord = new CountdownRecord();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.u, container, false);

        // ---- Toolbar buttons ----
        FrameLayout detailsButton = rootView.findViewById(R.id.n);
        if (detailsButton != null) {
            detailsButton.setOnClickListener(this::onDetailsClicked);
        }

        FrameLayout closeButton = rootView.findViewById(R.id.l);
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }

        // Must be computed before the header, sticker defaults, cancel button and notification
        // rows, all of which branch on it.
        isNewEvent = record.eventId <= 0;

        // ---- Header title (New Event / Edit Event) ----
        MontserratTextView headerTitle = rootView.findViewById(R.id.o);
        if (headerTitle != null) {
            // Only an existing event that is not being copied gets the edit header; new events and
            // copies share the other header.
            headerTitle.setText(
                    (!isNewEvent && !copyRecord)
                            ? R.string.A
                            : R.string.Pk
            );
        }

        // ---- Sticker / color defaults ----
        EventCustomData eventCustomData =
                gson.fromJson(record.customData, EventCustomData.class);

        // Picks the starting background for a new event. A saved app default above 0 is used
        // first. Otherwise the widget's selectedRecordCount cycles through colours 1 to 5; for
        // example, a count of 7 gives 1 + 7 % 5 = 3. If neither applies, colour 1 is used. The
        // choice is written back to customData so later parsing sees it.
        if (isNewEvent && eventCustomData != null) {
            if (MainAppData.getInstanceWithContext(getActivity()).getDefaultEventBackground() > 0) {
                eventCustomData.setBackgroundColor(
                        MainAppData.getInstanceWithContext(getActivity()).getDefaultEventBackground());
            } else if (CountdownWidget.selectedRecordCount >= 0) {
                eventCustomData.setBackgroundColor(
                        1 + CountdownWidget.selectedRecordCount % 5);
            } else {
                eventCustomData.setBackgroundColor(1);
            }
            record.customData = gson.toJson(eventCustomData);
        }

        // ---- Header sticker views ----
        secondaryImage = rootView.findViewById(R.id.h5);
        emojiTextAlt = rootView.findViewById(R.id.f5);
        countdownContainer = rootView.findViewById(R.id.P0);
        stickerIconView = rootView.findViewById(R.id.O0);
        countdownDaysView = rootView.findViewById(R.id.Q0);

        backgroundView = rootView.findViewById(R.id.b5);
        stickerImageView = rootView.findViewById(R.id.d5);
        stickerTextView = rootView.findViewById(R.id.c5);
        primaryImage = rootView.findViewById(R.id.a5);
        stickerContainer = rootView.findViewById(R.id.e5);

        // Tapping the image sticker area replaces the current sticker with the default type 4
        // sticker.
        stickerContainer.setOnClickListener(this::onGifStickerClicked);

        if (backgroundView != null) {
            backgroundView.setOnClickListener(stickerPickerListener);
            // Missing custom data or a colour index of 0 or below falls back to colour 1, the same
            // rule used throughout this class.
            int index = eventCustomData != null && eventCustomData.getBackgroundColor() > 0
                    ? eventCustomData.getBackgroundColor()
                    : 1;
            backgroundView.setBackground(
                    StickerUtil.getStickerDrawable(getActivity(), index, false));
            updateStickerPreview(eventCustomData);
        }

        Resources resources = getResources();

        // ---- Description (with Google Meet handling) ----
        descriptionEditText = rootView.findViewById(R.id.I1);
        String remainingDescription = null;
        boolean showPlainDescription = true;

        // A description with a Meet link and a meeting block is split at the separator. Only the
        // text before it goes into the edit field, and the block stays in record.description for
        // readDescription to reattach. For example, "Agenda\n\n" followed by the separator shows
        // "Agenda". Any other description is shown whole.
        if (!TextUtils.isEmpty(record.description)) {
            if (!TextUtils.isEmpty(GoogleMeetUtil.extractMeetLink(record.description))) {
                hasMeetLink = GoogleMeetUtil.containsMeetBlock(record.description);
                if (hasMeetLink) {
                    // the meeting details follow this separator and are kept apart from the editable text
                    descriptionSplitIndex =
                            record.description.indexOf("-::~:~::~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~::~:~::-");
                    remainingDescription =
                            record.description.substring(0, descriptionSplitIndex).trim();
                    showPlainDescription = false;

                    if (!TextUtils.isEmpty(remainingDescription)) {
                        if (descriptionEditText != null) {
                            descriptionEditText.setText(remainingDescription);
                        }
                    }
                }
            }
            if (showPlainDescription && descriptionEditText != null) {
                descriptionEditText.setText(record.description);
            }
        }

        if (descriptionEditText != null) {
            // The watcher is attached after the initial text is set, so loading the description
            // does not mark the record dirty.
            descriptionEditText.addTextChangedListener(descriptionWatcher);
        }

        // ---- Title ----
        titleEditText = rootView.findViewById(R.id.L2);
        if (titleEditText != null) {
            titleEditText.setOnEditorActionListener(editorActionListener);
            titleEditText.setText(record.title);
            if (!TextUtils.isEmpty(record.title)) {
                // Places the cursor after the existing title instead of at its start.
                titleEditText.setSelection(record.title.length());
            }
            titleEditText.addTextChangedListener(titleWatcher);

            FrameLayout clearTitleContainer = rootView.findViewById(R.id.f0);
            if (clearTitleContainer != null)
                clearTitleContainer.setOnClickListener(this::onClearTitleClicked);
        }

        // ---- Dates ----
        startDateSpinner = rootView.findViewById(R.id.E1);
        FrameLayout startDateContainer = rootView.findViewById(R.id.F1);
        if (startDateSpinner != null && startDateContainer != null) {
            // Months are zero-based here, the same convention Calendar and DatePickerDialog use
            // elsewhere in this class.
            startDateSpinner.setDate(record.year, record.month, record.day);
            startDateSpinner.setOnClickListener(startDateClickListener);
            startDateContainer.setOnClickListener(startDateClickListener);
        }

        endDateSpinner = rootView.findViewById(R.id.C1);
        FrameLayout endDateContainer = rootView.findViewById(R.id.D1);
        if (endDateSpinner != null && endDateContainer != null) {
            endDateSpinner.setDate(record.endYear, record.endMonth, record.endDay);
            endDateSpinner.setOnClickListener(endDateClickListener);
            endDateContainer.setOnClickListener(endDateClickListener);
        }

        // ---- Times ----
        startTimeSpinner = rootView.findViewById(R.id.N1);
        startTimeContainer = rootView.findViewById(R.id.O1);
        if (startTimeSpinner != null && startTimeContainer != null) {
            startTimeSpinner.setTime(record.hour, record.minute);
            startTimeSpinner.setOnClickListener(startTimeClickListener);
            startTimeContainer.setOnClickListener(startTimeClickListener);
        }

        endTimeSpinner = rootView.findViewById(R.id.L1);
        endTimeContainer = rootView.findViewById(R.id.M1);
        if (endTimeSpinner != null && endTimeContainer != null) {
            endTimeSpinner.setTime(record.endHour, record.endMinute);
            endTimeSpinner.setOnClickListener(endTimeClickListener);
            endTimeContainer.setOnClickListener(endTimeClickListener);
        }

        // ---- All-day toggle ----
        CheckBox allDayCheckBox = rootView.findViewById(R.id.z);
        // The listener is set after setChecked, so restoring the stored all-day state does not run
        // onAllDayChanged and mark the record dirty.
        allDayCheckBox.setTypeface(
                TypefaceUtils.getRegularTypeface(requireActivity()));
        allDayCheckBox.setChecked(record.allDay);
        // All-day events hide both time pickers, and their containers open the date pickers
        // instead.
        setTimeFieldsEnabled(requireActivity(), !record.allDay);
        allDayCheckBox.setOnCheckedChangeListener(this::onAllDayChanged);

        // ---- Sticker list ----
        stickerListContainer = rootView.findViewById(R.id.U);
        if (stickerListContainer != null) {
            addStickerOptions(getActivity(), eventCustomData);
        }

        HorizontalScrollView stickerScrollView = rootView.findViewById(R.id.V);
        if (stickerScrollView != null) {
            // Posted so the scroll view has been laid out before scrollStickersToSelection reads
            // sizes and scrolls.
            stickerScrollView.post(() ->
                    scrollStickersToSelection(eventCustomData, resources, stickerScrollView));
        }

        // ---- Default sticker toggle ----
        int selectedStickerIndex =
                eventCustomData != null && eventCustomData.getBackgroundColor() > 0
                        ? eventCustomData.getBackgroundColor()
                        : 1;

        defaultCheckBox = rootView.findViewById(R.id.N0);
        defaultCheckBox.setTypeface(
                TypefaceUtils.getRegularTypeface(requireActivity()));
        // The box starts checked only when the saved app default equals this event's colour; the
        // listener is attached afterwards so this initial state is not treated as a toggle.
        savedDefaultIndex =
                MainAppData.getInstanceWithContext(getActivity()).getDefaultEventBackground();
        defaultCheckBox.setChecked(savedDefaultIndex == selectedStickerIndex);
        defaultCheckBox.setOnCheckedChangeListener(this::onDefaultStickerToggled);

        // ---- Secondary background for widgets ----
        secondaryBackgroundView = rootView.findViewById(R.id.J4);
        if (secondaryBackgroundView != null) {
            secondaryBackgroundView.setBackground(
                    StickerUtil.getStickerDrawable(getActivity(), selectedStickerIndex, false));
        }

        titleView = rootView.findViewById(R.id.s5);
        if (titleView != null) {
            if (TextUtils.isEmpty(record.title)) {
                titleView.setText(R.string.Rk);
            } else {
                titleView.setText(record.title);
            }
        }

        remainingTimeView = rootView.findViewById(R.id.I0);
        dateView = rootView.findViewById(R.id.E0);
        updateRemainingTime();

        // ---- Notes clear button ----
        notesClearView = rootView.findViewById(R.id.X0);
        if (notesClearView != null) {
            // With a meeting block, the clear button reflects only the editable part of the notes,
            // not the retained block.
            if (hasMeetLink) {
                notesClearView.setVisibility(TextUtils.isEmpty(remainingDescription) ? View.GONE : View.VISIBLE);
            } else {
                notesClearView.setVisibility(
                        TextUtils.isEmpty(record.description) ? View.GONE : View.VISIBLE);
            }
        }

        notificationsEmptyView = rootView.findViewById(R.id.K3);

        repetitionSpinner = rootView.findViewById(R.id.D4);
        suppressRepetitionChange = false;
        if (repetitionSpinner != null) {
            // A custom rule gets an extra first entry showing its own title, and that entry is
            // selected. If the title equals a fixed string resource, or the rule is not custom,
            // the standard list is used and the position comes from record.repeating.
            if (record.repeating == RepetitionHelper.CUSTOM &&
                    !RepetitionHelper.getRepetitionTitle(32, record.recurrenceRule)
                            .equals(getString(R.string.o))) {
                populateRepetitionSpinner(record.recurrenceRule);
                repetitionSpinner.setSelection(0);
            } else {
                populateRepetitionSpinner(null);
                repetitionSpinner.setSelection(
                        RepetitionHelper.getSpinnerPosition(record.repeating));
            }
            // With a custom rule, the list carries the rule's title at position 0, so standard
            // choices are shifted by one; for example, selection 3 maps to getRepetition(2).
            // Position 0 and the last entry open the custom recurrence screen. When canRepeat is
            // false, the callback only re-arms it, so a programmatic reselection does not reopen
            // the screen.
            repetitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    if (!suppressRepetitionChange) {
                        suppressRepetitionChange = true;
                        return;
                    }

                    int selection = repetitionSpinner.getSelectedItemPosition();
                    if (record.repeating == RepetitionHelper.CUSTOM) {
                        if (selection == 0 ||
                                selection == repetitionSpinner.getCount() - 1) {
                            if (canRepeat) {
                                openCustomRecurrence();
                            } else {
                                canRepeat = true;
                            }
                        } else {
                            int newRule = RepetitionHelper.getRepetition(selection - 1);
                            record.repeating = newRule;
                            record.recurrenceRule = RRuleHelper.toRrule(record.repeating);
                            // Leaving a custom rule removes the extra title entry. If the
                            // following setSelection fires the listener again, the non-custom
                            // branch sees an unchanged type and does nothing.
                            populateRepetitionSpinner(null);
                            repetitionSpinner.setSelection(
                                    RepetitionHelper.getSpinnerPosition(record.repeating));
                            hasChanges = true;
                            repeatingChanged = true;
                            updateRemainingTime();
                        }
                    } else {
                        if (selection == repetitionSpinner.getCount() - 1) {
                            if (canRepeat) {
                                openCustomRecurrence();
                            } else {
                                canRepeat = true;
                            }
                        } else {
                            int newRule = RepetitionHelper.getRepetition(selection);
                            // Re-selecting the current type is ignored, so neither dirty flag is
                            // raised without a real change.
                            if (record.repeating != newRule) {
                                record.repeating = newRule;
                                record.recurrenceRule =
                                        RRuleHelper.toRrule(record.repeating);
                                hasChanges = true;
                                repeatingChanged = true;
                                updateRemainingTime();
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                }
            });

        }

        LinearLayout addNotificationButton = rootView.findViewById(R.id.E3);
        if (addNotificationButton != null) {
            addNotificationButton.setOnClickListener(this::onAddNotificationClicked);
        }

        notificationsContainer = rootView.findViewById(R.id.J3);

        MontserratTextView cancelButton = rootView.findViewById(R.id.Z0);
        // Only a new event gets a cancel button, which finishes the activity without saving.
        if (isNewEvent) {
            cancelButton.setOnClickListener(this::onCancelClicked);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // ---- Attendees (calendar support) ----
        attendeeSectionView = rootView.findViewById(R.id.X4);
        attendeeCountView = rootView.findViewById(R.id.P);
        attendeesEmptyContainer = rootView.findViewById(R.id.K);
        attendeesAddContainer = rootView.findViewById(R.id.L);
        attendeeList = rootView.findViewById(R.id.O);
        scrollContainer = rootView.findViewById(R.id.N4);
        attendeesSection = rootView.findViewById(R.id.N);
        repetitionSection = rootView.findViewById(R.id.C4);

        return rootView;
    }

    public final void onCancelClicked(View view) {
        getActivity().finish();
    }

    /**
     * Applies the colour option whose zero-based tag was tapped; for example, tag 2 stores colour
     * index 3. Re-tapping the current colour returns at once. If customData does not parse,
     * nothing is stored, but the preview views are still recoloured.
     */
    public final void onStickerColorClicked(View view) {
        int tagValue = (Integer) view.getTag();
        int newIndex = 1 + tagValue;
        EventCustomData subdata = gson.fromJson(record.customData, EventCustomData.class);

        if (subdata != null) {
            if (subdata.getBackgroundColor() != newIndex) {
                subdata.setBackgroundColor(newIndex);
                record.customData = gson.toJson(subdata);
                hasChanges = true;
            } else {
                return;
            }
        }

        // Moves the check mark from the previously selected option frame to the tapped one.
        if (view instanceof FrameLayout) {
            if (selectedStickerFrame != null) {
                View checkView = selectedStickerFrame.findViewById(R.id.T4);
                checkView.setVisibility(View.GONE);
            }
            selectedStickerFrame = (FrameLayout) view;
            View checkView = selectedStickerFrame.findViewById(R.id.T4);
            checkView.setVisibility(View.VISIBLE);
        }

        // setChecked runs onDefaultStickerToggled, which reads the colour already written above.
        // Unchecking therefore sees the new index and keeps the saved default. For example, with
        // default 2 and new colour 4, savedDefaultIndex stays 2.
        if (defaultCheckBox != null) {
            if (newIndex == savedDefaultIndex) {
                defaultCheckBox.setChecked(true);
            } else {
                defaultCheckBox.setChecked(false);
            }
        }

        if (backgroundView != null) {
            backgroundView.setBackground(
                    StickerUtil.getStickerDrawable(getActivity(), newIndex, false));
        }
        if (secondaryBackgroundView != null) {
            secondaryBackgroundView.setBackground(
                    StickerUtil.getStickerDrawable(getActivity(), newIndex, false));
        }

        //update countdown color
        EventCustomData eventCustomData =
                gson.fromJson(record.customData, EventCustomData.class);
        if (eventCustomData != null) {
            int newColor = StickerUtil.getStickerColor(requireActivity(), newIndex);
            // Type 4 stickers are tinted by colour filter and text colour. Type 2 font icons have
            // to be rebuilt, because each cached drawable is tied to one colour.
            if (eventCustomData.getStickerType() == 4) {
                if (stickerIconView != null) {
                    stickerIconView.setColorFilter(newColor);
                }
                if (countdownDaysView != null) {
                    countdownDaysView.setTextColor(newColor);
                }
            } else if (eventCustomData.getStickerType() == 2) {
                if (!TextUtils.isEmpty(eventCustomData.getStickerUri())) {
                    FontDrawable drawable = createStickerDrawable(eventCustomData.getStickerUri(), newIndex);
                    if (stickerImageView != null) {
                        stickerImageView.setImageDrawable(drawable);
                    }
                    if (secondaryImage != null) {
                        secondaryImage.setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    /**
     * Hides the soft keyboard using the title field's window token; any failure, such as an
     * unbound field, is logged and ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMgr = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Consumes only the Done action, closing the keyboard; other actions return false and keep
     * their default handling.
     */
    public final boolean onTitleEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Opens the sticker picker with the trimmed title as a search term and the current sticker
     * type, so the picker can start on a matching tab or query.
     */
    private void launchStickerPicker(View view) {
        Intent intent = new Intent(getActivity(), StickerActivity.class);
        intent.putExtra("GIPHY_SEARCH_EXTRA",
                titleEditText != null && titleEditText.getText() != null ?
                        titleEditText.getText().toString().trim() : "");
        EventCustomData eventCustomData = gson.fromJson(record.customData, EventCustomData.class);
        if (eventCustomData != null) {
            intent.putExtra("STICKER_TYPE_EXTRA", eventCustomData.getStickerType());
        }
        stickerLauncher.launch(intent);
    }

    /**
     * The chosen sticker is not applied here. It is passed to
     * EventDetailsActivity.forwardToEventFragment together with its type, defaulting to type 4,
     * and only when the host is that activity and is not finishing.
     */
    public final void onStickerResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != Activity.RESULT_OK)
            return;

        if (activityResult.getData() == null) {
            return;
        }

        String stickerUri = activityResult.getData().getStringExtra("STICKER_URI_EXTRA");
        if (TextUtils.isEmpty(stickerUri))
            return;

        Activity activity = getActivity();
        if (activity instanceof EventDetailsActivity && !activity.isFinishing()) {
            int stickerType = activityResult.getData().getIntExtra("STICKER_TYPE_EXTRA", 4);
            ((EventDetailsActivity) activity).forwardToEventFragment(stickerUri, stickerType);
        }
    }

    /**
     * Stores the sticker and sets its fit. Type 0 gets fit 1, which updateStickerPreview renders
     * with a centre crop; every other type gets fit 0 and a centre fit. The record is marked dirty
     * even when customData cannot be parsed.
     */
    public void applySticker(String stickerUri, int stickerType) {
        EventCustomData eventCustomData = gson.fromJson(record.customData, EventCustomData.class);
        if (eventCustomData != null) {
            eventCustomData.setStickerUri(stickerUri);
            eventCustomData.setStickerType(stickerType);
            if (stickerType == 0) {
                eventCustomData.setStickerFit(1);
            } else {
                eventCustomData.setStickerFit(0);
            }
            record.customData = gson.toJson(eventCustomData);
        }

        hasChanges = true;
        updateStickerPreview(eventCustomData);
    }

    public final void onGifStickerClicked(View view) {
        applyDefaultSticker();
    }

    /**
     * Resets the sticker to the default URI with type 4 and fit 0, then redraws the preview.
     */
    public final void applyDefaultSticker() {
        EventCustomData eventCustomData = gson.fromJson(record.customData, EventCustomData.class);
        if (eventCustomData != null) {
            eventCustomData.setStickerUri(StickerUtil.getDefaultStickerUri());
            eventCustomData.setStickerType(4);
            eventCustomData.setStickerFit(0);
            record.customData = gson.toJson(eventCustomData);
        }

        hasChanges = true;
        updateStickerPreview(eventCustomData);
    }

    public final void onClearTitleClicked(View view) {
        // Clearing through setText runs titleWatcher, so the preview falls back to the placeholder
        // title.
        titleEditText.setText("");
        try {
            titleEditText.requestFocus();
            ((InputMethodManager) CdwApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(titleEditText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Timber.w(e);
        }
        hasChanges = true;
    }

    public final void onStartTimeSet(TimePicker view, int hour, int minute) {
        setStartTime(hour, minute, true);
    }

    /**
     * Opens a time dialog seeded with the stored start time in the device's 12- or 24-hour format;
     * any failure to show it is logged.
     */
    public final void onStartTimeClicked(View view) {
        try {
            TimePickerDialog startTimeDialog =
                    new TimePickerDialog(getActivity(), startTimeSetListener,
                            record.hour, record.minute,
                            DateFormat.is24HourFormat(getActivity()));
            startTimeDialog.show();
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    public final void onEndTimeSet(TimePicker view, int hour, int minute) {
        setEndTime(hour, minute, true);
    }

    public final void onEndTimeClicked(View view) {
        try {
            TimePickerDialog closeDateDialog =
                    new TimePickerDialog(getActivity(), endTimeSetListener,
                            record.endHour, record.endMinute,
                            DateFormat.is24HourFormat(getActivity()));
            closeDateDialog.show();
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * The date dialogs take the record's zero-based month directly, as DatePickerDialog expects.
     */
    public final void onStartDateClicked(View view) {
        try {
            DatePickerDialog openDateDialog =
                    new DatePickerDialog(getActivity(), startDateSetListener,
                            record.year, record.month, record.day);
            openDateDialog.show();
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    public final void onEndDateClicked(View view) {
        try {
            DatePickerDialog closeDateDialog =
                    new DatePickerDialog(getActivity(), endDateSetListener,
                            record.endYear, record.endMonth, record.endDay);
            closeDateDialog.show();
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Saves all changes to a new or single event. Only a new or dirty record is saved. Title and
     * description are copied into the record first, because the runner receives `record` itself.
     * Widget reloads are suppressed until the host handles the result. Returns true only when a
     * save was submitted.
     */
    public boolean saveEvent() {
        try {
            if (isNewEvent || hasChanges) {
                readDescription();
                readTitle();
                saveDefaultSticker();
                updateReminderFlag();
                CountdownWidget.suppressReload = true;
                new TaskRunner().submit(new NewEventRunner(record, notificationsData, attendees), this::onNewEventSaved);
                return true;
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Saves the edit across this and later occurrences. The runner gets originalRecord so it can
     * compare the series as it was with the edited record; the steps before submitting match
     * saveEvent.
     */
    public boolean saveThisAndFollowing() {
        try {
            if (isNewEvent || hasChanges) {
                readDescription();
                readTitle();
                saveDefaultSticker();
                updateReminderFlag();
                CountdownWidget.suppressReload = true;
                new TaskRunner().submit(new ThisAndFollowingEventsChangeRunner(originalRecord, record, notificationsData, attendees), this::onThisAndFollowingSaved);
                return true;
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Saves the edit for one occurrence only. A progress dialog is shown, and the result is
     * reported about four seconds after the runner finishes, through onThisEventSaved and
     * onOccurrenceSaved.
     */
    public boolean saveThisEvent() {
        try {
            if (isNewEvent || hasChanges) {
                readDescription();
                readTitle();
                saveDefaultSticker();
                updateReminderFlag();
                CountdownWidget.suppressReload = true;
                showSaveProgress();
                new TaskRunner().submit(new ThisEventChangeRunner(originalRecord, record, notificationsData, attendees), this::onThisEventSaved);
                return true;
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Passes repeatingCurrent to the host's close handling. It is true only for an existing event
     * that repeats both before and after editing, unless both the start date and the repetition
     * changed. For example, changing only the start date still gives true. The flag values and
     * rules are also sent to Crashlytics as a recorded exception for diagnostics.
     */
    private void onDetailsClicked(View view) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof EventDetailsActivity) {
                boolean repeatingCurrent = false;
                if (!isNewEvent) {
                    repeatingCurrent = (
                            record.repeating != RepetitionHelper.NONE &&
                                    originalRecord.repeating != RepetitionHelper.NONE &&
                                    !(startDateChanged && repeatingChanged)
                    );
                }
                if (repeatingCurrent) {
                    String repetitionInfo = "repeating = " + record.repeating + ", OLD repeating = " + originalRecord.repeating +
                            ", startDateChanged = " + startDateChanged + ", repeatingChanged = " + repeatingChanged +
                            " | rrule = " + record.recurrenceRule + ", OLD rrule = " + originalRecord.recurrenceRule;
                    Crashlytics.recordException(new RuntimeException(repetitionInfo));
                }
                ((EventDetailsActivity) activity).handleCloseAction(repeatingCurrent);
            }
        }
    }

    private void onCloseClicked(View view) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof EventDetailsActivity) {
                ((EventDetailsActivity) activity).handleBack();
            }
        }
    }

    /**
     * An IllegalStateException from show(), which FragmentManager throws once state has been
     * saved, is ignored, and the save continues without the dialog.
     */
    public final void showSaveProgress() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            try {
                ProgressFragmentDialog dialog =
                        ProgressFragmentDialog.newInstance(0, R.string.El, true);
                dialog.show(fragmentManager, PROGRESS_DIALOG_TAG);
            } catch (IllegalStateException e) {
                return;
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * dismissAllowingStateLoss lets the delayed callback close the dialog even if the fragment
     * state has already been saved.
     */
    public final void dismissSaveProgress() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment dialog = fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (dialog instanceof ProgressFragmentDialog) {
                ((ProgressFragmentDialog) dialog).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Hands the saved record back under RECORD_KEY with result code 1004. If no ITaskCallbacks
     * host is available, the reload suppression set by saveEvent is lifted here instead.
     */
    public final void onNewEventSaved(Boolean result) {
        Activity activity = getActivity();
        if (activity instanceof ITaskCallbacks && !activity.isFinishing()) {
            Bundle args = new Bundle();
            args.putParcelable(RECORD_KEY, record);
            ((ITaskCallbacks) activity).onTaskResult(result, 1004, args);
        } else {
            CountdownWidget.suppressReload = false;
        }
    }

    public final void onThisEventSaved(Boolean result) {
        saveResult = result;
        // The report is delayed by 4000 ms; the result waits in saveResult until the runnable
        // fires.
        delayHandler.postDelayed(afterOccurrenceSavedRunnable, 4000L);
    }

    /**
     * Closes the progress dialog, reports the stored result to an ITaskCallbacks host, or
     * re-enables widget reloads, then clears saveResult.
     */
    public final void onOccurrenceSaved() {
        Timber.d("afterThisEventOccurrenceSaved");
        dismissSaveProgress();
        Activity activity = getActivity();
        if (activity instanceof ITaskCallbacks && !activity.isFinishing()) {
            ((ITaskCallbacks) activity).onTaskResult(saveResult, 1004, null);
        } else {
            CountdownWidget.suppressReload = false;
        }

        saveResult = false;
    }

    /**
     * Same reporting as the other save callbacks, with no record attached.
     */
    public final void onThisAndFollowingSaved(Boolean result) {
        Activity activity = getActivity();
        if (activity instanceof ITaskCallbacks && !activity.isFinishing()) {
            ((ITaskCallbacks) activity).onTaskResult(result, 1004, null);
        } else {
            CountdownWidget.suppressReload = false;
        }
    }

    /**
     * Stores the trimmed title; a null Editable becomes an empty title.
     */
    public final void readTitle() {
        record.title = titleEditText.getText() != null ? titleEditText.getText().toString().trim() : "";
    }

    /**
     * Copies the edited notes into the record. When a meeting block was split off, the edited text
     * is followed by a blank line and the retained tail starting at descriptionSplitIndex. For
     * example, "Notes" becomes "Notes\n\n" plus the separator and block. Because the tail is cut
     * from record.description, the index must still refer to the description as loaded.
     */
    public final void readDescription() {
        if (descriptionEditText != null) {
            String s = null;
            if (descriptionEditText.getText() != null)
                s = descriptionEditText.getText().toString().trim();
            if (s != null) {
                if (hasMeetLink) {
                    if (meetLinkOnly)
                        record.description = s;
                    else
                        record.description = s + "\n\n" +
                                record.description.substring(descriptionSplitIndex);
                } else {
                    record.description = s;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader across resumes, and both callbacks fill their
        // fields only while they are null, so returning to the screen keeps the user's edits.
        getLoaderManager().initLoader(1002, null, notificationsLoaderCallbacks);
        getLoaderManager().initLoader(1004, null, attendeesLoaderCallbacks);
    }

    /**
     * Briefly highlights a changed field. Text colour runs through three colours with
     * ArgbEvaluator while the view squeezes to 98% width and back, after a 100 ms delay over 600
     * ms. ObjectAnimator drives "textColor" through the view's setTextColor(int), so the target
     * must have one.
     */
    public final void animateHighlight(View view) {
        final int[] colors = {
                getResources().getColor(R.color.C),
                Color.BLACK,
                getResources().getColor(R.color.y)
        };

        AnimatorSet set = new AnimatorSet();
        ValueAnimator color = ObjectAnimator.ofInt(view, "textColor", colors);
        color.setEvaluator(new ArgbEvaluator());

        ObjectAnimator scale = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.98f, 1f);
        scale.setInterpolator(new DecelerateInterpolator());

        set.playTogether(color, scale);
        set.setStartDelay(100);
        set.setDuration(600);
        set.start();
    }

    /**
     * Only the calendar-style type 4 sticker shows the day number, so other types are left alone.
     */
    public final void updateCountdownDays() {
        EventCustomData eventCustomData =
                gson.fromJson(record.customData, EventCustomData.class);
        if (eventCustomData != null && eventCustomData.getStickerType() == 4) {
            if (countdownDaysView != null) {
                countdownDaysView.setText(String.valueOf(record.day));
            }
        }
    }

    /**
     * Redraws both sticker previews from the custom data. Type 4 shows the primary image with a
     * tinted icon and day number. Type 1 shows the URI as emoji text, type 2 a font icon, and any
     * other type loads an image with Glide. All variant views are hidden first, so only one
     * variant is visible. Without a sticker URI nothing is changed.
     */
    private void updateStickerPreview(EventCustomData eventCustomData) {
        int colorIndex = eventCustomData != null && eventCustomData.getBackgroundColor() > 0
                ? eventCustomData.getBackgroundColor()
                : 1;
        if (eventCustomData != null && !TextUtils.isEmpty(eventCustomData.getStickerUri())) {

            if (eventCustomData.getStickerType() == 4) {
                if (primaryImage != null) {
                    primaryImage.setVisibility(View.VISIBLE);
                }
                if (stickerContainer != null) {
                    stickerContainer.setVisibility(View.GONE);
                }
            } else {
                if (primaryImage != null) {
                    primaryImage.setVisibility(View.GONE);
                }
                if (stickerContainer != null) {
                    stickerContainer.setVisibility(View.VISIBLE);
                }
            }

            if (stickerImageView != null)
                stickerImageView.setVisibility(View.GONE);
            if (stickerTextView != null)
                stickerTextView.setVisibility(View.GONE);
            if (countdownContainer != null)
                countdownContainer.setVisibility(View.GONE);
            if (secondaryImage != null)
                secondaryImage.setVisibility(View.GONE);
            if (emojiTextAlt != null)
                emojiTextAlt.setVisibility(View.GONE);

            if (eventCustomData.getStickerType() == 4) {
                int stickerColor = StickerUtil.getStickerColor(requireActivity(), colorIndex);
                if (stickerIconView != null) {
                    stickerIconView.setColorFilter(stickerColor);
                }
                if (countdownDaysView != null) {
                    countdownDaysView.setText(String.valueOf(record.day));
                    countdownDaysView.setTextColor(stickerColor);
                }
                if (countdownContainer != null) {
                    countdownContainer.setVisibility(View.VISIBLE);
                }
            } else if (eventCustomData.getStickerType() == 1) {
                if (stickerTextView != null) {
                    stickerTextView.setText(eventCustomData.getStickerUri());
                    stickerTextView.setVisibility(View.VISIBLE);
                }
                if (emojiTextAlt != null) {
                    emojiTextAlt.setText(eventCustomData.getStickerUri());
                    emojiTextAlt.setVisibility(View.VISIBLE);
                }
            } else if (eventCustomData.getStickerType() == 2) {
                FontDrawable drawable = createStickerDrawable(eventCustomData.getStickerUri(), colorIndex);
                if (stickerImageView != null) {
                    int padding = (int) GraphicUtils.getDimension(getContext().getResources(), R.dimen.k);
                    stickerImageView.setPadding(padding, padding, padding, padding);
                    stickerImageView.setImageDrawable(drawable);
                    stickerImageView.setVisibility(View.VISIBLE);
                }
                if (secondaryImage != null) {
                    int padding = (int) GraphicUtils.getDimension(getContext().getResources(), R.dimen.m);
                    secondaryImage.setPadding(padding, padding, padding, padding);
                    secondaryImage.setImageDrawable(drawable);
                    secondaryImage.setVisibility(View.VISIBLE);
                }
            } else {
                BitmapTransformation transformation;
                // Only remote images, whose URI starts with "http", keep their source data in
                // Glide's disk cache; local URIs are not cached.
                DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;
                if (eventCustomData.getStickerFit() != 0)
                    transformation = new CenterCrop();
                else
                    transformation = new FitCenter();
                if (eventCustomData.getStickerUri().startsWith("http"))
                    diskCacheStrategy = DiskCacheStrategy.DATA;

                RoundedCorners roundedCorners = new RoundedCorners((int) GraphicUtils.getDimension(getContext().getResources(), R.dimen.c));
                RequestOptions options =
                        new RequestOptions().transform(transformation, roundedCorners)
                                .diskCacheStrategy(diskCacheStrategy);

                if (stickerImageView != null) {
                    stickerImageView.setPadding(0, 0, 0, 0);
                    stickerImageView.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(eventCustomData.getStickerUri())
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // On a failed load, the default sticker is loaded through the
                                    // main-thread handler. Returning false lets Glide continue its
                                    // normal failure handling.
                                    mainHandler.post(() -> loadStickerImage(stickerImageView));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(stickerImageView);
                }
                if (secondaryImage != null) {
                    secondaryImage.setPadding(0, 0, 0, 0);
                    secondaryImage.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(eventCustomData.getStickerUri())
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mainHandler.post(() -> loadStickerImage(secondaryImage));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(secondaryImage);
                }
            }

        }
    }

    /**
     * Builds or reuses a coloured font-icon drawable. The URI is used as a string resource name; a
     * name ending in "solid" selects the solid style. The cache key joins the resource id and
     * colour index, for example "<id>_3", so each colour gets its own cached drawable.
     */
    public final FontDrawable createStickerDrawable(String stickerUri, int colorIndex) {
        Resources resources = requireActivity().getResources();
        int stringValue = resources.getIdentifier(stickerUri, "string", requireActivity().getPackageName());
        boolean isSolid = stickerUri.endsWith("solid");

        FontDrawable drawable = FontAwesomeCachedDrawableMap.getInstance().get(stringValue + "_" + colorIndex);
        if (drawable == null) {
            drawable = new FontDrawable(requireActivity(), stringValue, isSolid, false);
            int color = StickerUtil.getStickerColor(requireActivity(), colorIndex);
            drawable.setTextColor(color);
            FontAwesomeCachedDrawableMap.getInstance().put(stringValue + "_" + colorIndex, drawable);
        }
        return drawable;
    }

    public final void onAttendeesEmptyClicked(View view) {
        openAttendees();
    }

    public final void onAddAttendeeClicked(View view) {
        openAttendees();
    }

    /**
     * Sends a copy of the current attendee list to the editor, which needs attendees to have been
     * set by the loader or an earlier result.
     */
    public final void openAttendees() {
        Intent intent = new Intent(getActivity(), AttendeesActivity.class);
        intent.putParcelableArrayListExtra("ATTENDEE_LIST_EXTRA", new ArrayList<>(attendees));
        attendeesLauncher.launch(intent);
    }

    /**
     * A result with the redraw flag only refreshes the current list. Any other OK result replaces
     * the list with the returned one and marks the record dirty. Cancelled results or results
     * without data change nothing.
     */
    private void onAttendeesResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK)
            return;

        if (result.getData() == null) {
            return;
        }

        boolean refreshOnly = result.getData().getBooleanExtra("REDRAW_ATTENDEE_LIST_EXTRA", false);
        if (refreshOnly) {
            updateAttendees(attendees);
        } else {
            attendees = result.getData().getParcelableArrayListExtra("ATTENDEE_LIST_EXTRA");
            updateAttendees(attendees);
            hasChanges = true;
        }
    }

    /**
     * Shows either the empty prompt or the attendee list. The list height fits at most three rows:
     * one attendee gives h, two give 2h + s, and three or more give 3h + 2s. For example, with h =
     * 56 and s = 8, five attendees get 184 px and the rest scroll. The adapter is created once,
     * later calls swap its data, and the adapter receives the first attendee as an extra argument.
     */
    public final void updateAttendees(List items) {
        if (attendeeCountView != null && attendeesEmptyContainer != null
                && attendeesAddContainer != null && attendeeList != null) {
            if (items == null || items.isEmpty()) {
                attendeesEmptyContainer.setOnClickListener(this::onAttendeesEmptyClicked);
                attendeeCountView.setVisibility(View.GONE);
                attendeesAddContainer.setVisibility(View.GONE);
                attendeeList.setVisibility(View.GONE);
                attendeesEmptyContainer.setVisibility(View.VISIBLE);
            } else {
                Resources resources = getResources();
                int size = items.size();
                attendeeCountView.setText(
                        resources.getQuantityString(R.plurals.a, size, size));
                attendeesAddContainer.setOnClickListener(this::onAddAttendeeClicked);
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) attendeeList.getLayoutParams();
                int elementHeight = (int) GraphicUtils.getDimension(resources, R.dimen.b);
                int spaceHeight = (int) GraphicUtils.getDimension(resources, R.dimen.u);
                if (size == 1) {
                    params.height = elementHeight;
                } else if (size == 2) {
                    params.height = 2 * elementHeight + spaceHeight;
                } else {
                    params.height = 3 * elementHeight + 2 * spaceHeight;
                }
                attendeeList.requestLayout();

                Context context = getActivity();
                if (attendeeList.getLayoutManager() == null) {
                    RecyclerView.LayoutManager lm =
                            new LinearLayoutManager(context);
                    attendeeList.setLayoutManager(lm);
                }
                if (attendeeList.getAdapter() == null) {
                    attendeeAdapter = new AttendeeListAdapter(context, items, (AttendeeData) items.get(0), null);
                    attendeeList.setAdapter(attendeeAdapter);
                } else if (attendeeAdapter != null) {
                    attendeeAdapter.setAttendees(items);
                    attendeeAdapter.notifyDataSetChanged();
                }
                attendeesEmptyContainer.setVisibility(View.GONE);
                attendeeCountView.setVisibility(View.VISIBLE);
                attendeesAddContainer.setVisibility(View.VISIBLE);
                attendeeList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fallback used when a sticker image fails to load: the default sticker, centre-fitted with
     * rounded corners and no disk cache.
     */
    public final void loadStickerImage(ImageView imageView) {
        FitCenter transformation = new FitCenter();
        RoundedCorners roundedCorners = new RoundedCorners((int) GraphicUtils.getDimension(getContext().getResources(), R.dimen.c));
        RequestOptions options =
                new RequestOptions().transform(transformation, roundedCorners)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (imageView != null) {
            Glide.with(getContext())
                    .load(StickerUtil.getDefaultStickerUri())
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * The accessors below expose the dirty flags and repetition values without letting callers
     * write to them.
     */
    public int getDefaultStickerIndex() {
        return savedDefaultIndex;
    }

    public boolean isStartDateChanged() {
        return startDateChanged;
    }

    public int getOriginalRepetition() {
        return originalRecord.repeating;
    }

    public int getRepetition() {
        return record.repeating;
    }

    public boolean isRepeatingChanged() {
        return repeatingChanged;
    }

    public boolean hasUnsavedChanges() {
        return hasChanges;
    }

    public boolean isNewEvent() {
        return isNewEvent;
    }

    public void resetRecord() {
        record.refreshDate();
    }

    /**
     * Scrolls the colour strip so the selected option is visible; colours 1 and 2 never scroll.
     * The width needed is 2 × padding + index × (item + 2 × space). Only when that exceeds the
     * screen does the strip scroll by (index − 2) × (padding + item + 3 × space). For example,
     * with index 5, padding 16, item 40 and space 4, it needs 272 px and scrolls 204 px. isAdded()
     * guards the delayed run.
     */
    public final void scrollStickersToSelection(EventCustomData eventCustomData, Resources resources, HorizontalScrollView stickerScrollView) {
        if (isAdded()) {
            int distanceToScroll = 0;
            if (eventCustomData != null && eventCustomData.getBackgroundColor() >= 3) {
                int screenWidth = ScreenConfiguration.getScreenSize(getActivity()).x;
                int padding = (int) GraphicUtils.getDimension(resources, R.dimen.s) * 2;
                int distanceForNext = padding + eventCustomData.getBackgroundColor()
                        * (int) (GraphicUtils.getDimension(resources, R.dimen.l)
                        + 2 * GraphicUtils.getDimension(resources, R.dimen.u));
                if (distanceForNext > screenWidth) {
                    distanceToScroll = (eventCustomData.getBackgroundColor() - 2)
                            * (int) (GraphicUtils.getDimension(resources, R.dimen.s)
                            + GraphicUtils.getDimension(resources, R.dimen.l)
                            + 3 * GraphicUtils.getDimension(resources, R.dimen.u));
                }
            }
            if (distanceToScroll > 0)
                stickerScrollView.scrollTo(distanceToScroll, stickerScrollView.getBottom());
        }
    }

    /**
     * Sets the start time and keeps a same-day end after it. The end is kept only if it lies
     * strictly after the new start and the event is not new, or its end was picked by hand.
     * Otherwise the end becomes start + 1 hour; for example, a new event's 18:00 end becomes 11:00
     * for a 10:00 start. Past 23, the hour becomes 0 and the end date advances a day, with
     * GregorianCalendar rolling over the month and year. With animate false, nothing is animated
     * and the remaining time is not refreshed.
     */
    public final void setStartTime(int hour, int minutes, boolean animate) {
        boolean timeChange = false;
        boolean dateChange = false;
        if ((record.year == record.endYear)
                && (record.month == record.endMonth)
                && (record.day == record.endDay)) {
            // new events keep the end time after the start until the end time was picked manually
            boolean keepEnd = (!isNewEvent || pendingTimeRefresh)
                    && record.endHour >= hour
                    && (record.endHour != hour || record.endMinute > minutes);
            if (!keepEnd) {
                record.endHour = hour + 1;
                record.endMinute = minutes;
                timeChange = true;
                if (record.endHour > 23) {
                    record.endHour = 0;
                    Calendar c = new GregorianCalendar(record.endYear, record.endMonth, record.endDay);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    record.setEndDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    dateChange = true;
                }
            }
        }
        record.hour = hour;
        record.minute = minutes;
        startTimeSpinner.setTime(hour, minutes);
        if (animate)
            animateHighlight(startTimeSpinner);

        if (timeChange) {
            endTimeSpinner.setTime(record.endHour, record.endMinute);
            if (animate)
                animateHighlight(endTimeSpinner);
        }

        if (dateChange) {
            endDateSpinner.setDate(record.endYear, record.endMonth, record.endDay);
            if (animate)
                animateHighlight(endDateSpinner);
        }

        hasChanges = true;

        if (animate)
            updateRemainingTime();
    }

    /**
     * Sets the end time and keeps a same-day start before it. If the start is not earlier, it
     * becomes end − 1 hour with the end's minutes. An hour below 0 wraps to 23 on the previous
     * day, which also sets startDateChanged. For example, a 09:00 start with a 00:15 end becomes
     * 23:15 the day before.
     */
    public final void setEndTime(int hour, int minutes, boolean animate) {
        boolean timeChange = false;
        boolean dateChange = false;
        if ((record.year == record.endYear)
                && (record.month == record.endMonth)
                && (record.day == record.endDay)
                && (record.hour > hour || (record.hour == hour && record.minute >= minutes))) {
            record.hour = hour - 1;
            record.minute = minutes;
            timeChange = true;
            if (record.hour < 0) {
                dateChange = true;
                record.hour = 23;
                Calendar c = new GregorianCalendar(record.year, record.month, record.day);
                c.add(Calendar.DAY_OF_MONTH, -1);
                record.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                startDateChanged = true;
            }
        }
        record.endHour = hour;
        record.endMinute = minutes;
        endTimeSpinner.setTime(hour, minutes);
        if (animate)
            animateHighlight(endTimeSpinner);

        if (timeChange) {
            startTimeSpinner.setTime(record.hour, record.minute);
            if (animate)
                animateHighlight(startTimeSpinner);
        }

        if (dateChange) {
            startDateSpinner.setDate(record.year, record.month, record.day);
            if (animate)
                animateHighlight(startDateSpinner);
        }

        hasChanges = true;

        //once the end time was picked manually, it is no longer forced after the start time
        if (animate)
            pendingTimeRefresh = true;

        if (timeChange && animate)
            updateRemainingTime();

        if (dateChange)
            updateCountdownDays();
    }

    /**
     * Shows the start date, with the time unless all-day, and the time left as days, two-digit
     * hours and two-digit minutes. Each number is followed by the first lowercase letter of its
     * unit string, so 3 days, 4 hours and 5 minutes reads 3, 04 and 05 with those letters. If any
     * part of the difference is negative, the start has passed and all three parts show 0.
     */
    public final void updateRemainingTime() {
        Calendar now = Calendar.getInstance();
        Calendar then = record.toCalendar();
        int formatFlags = record.allDay
                ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME;
        if (dateView != null) {
            dateView.setText(DateUtils.formatDateTime(getActivity(), then.getTimeInMillis(), formatFlags));
        }
        String day = getString(R.string.u).toLowerCase().substring(0, 1);
        DayTimeDifference diffTime = JDateUtil.getDifference(now, then);

        if (diffTime.days < 0 || diffTime.hours < 0 || diffTime.minutes < 0) {
            String zeroValue = String.valueOf(0);
            if (remainingTimeView != null) {
                remainingTimeView.setText(zeroValue + day + " " + zeroValue +
                        getString(R.string.Gk).toLowerCase().substring(0, 1) + " " +
                        zeroValue + getString(R.string.Nk).toLowerCase().substring(0, 1));
            }
        } else {
            String remainingDays = String.valueOf(Math.abs(diffTime.days));
            if (remainingTimeView != null) {
                remainingTimeView.setText(remainingDays + day + " " +
                        String.format("%02d", Math.abs(diffTime.hours)) +
                        getString(R.string.Gk).toLowerCase().substring(0, 1) + " " +
                        String.format("%02d", Math.abs(diffTime.minutes)) +
                        getString(R.string.Nk).toLowerCase().substring(0, 1));
            }
        }
    }

    /**
     * Disabled time fields are hidden, and their containers open the matching date picker instead,
     * so the row stays tappable for all-day events.
     */
    public final void setTimeFieldsEnabled(Context context, boolean enabled) {
        setSpinnerEnabled(context, enabled, startTimeSpinner, startTimeContainer,
                startTimeClickListener, startDateClickListener);
        setSpinnerEnabled(context, enabled, endTimeSpinner, endTimeContainer,
                endTimeClickListener, endDateClickListener);
    }

    /**
     * Switching all-day off re-runs both time setters with the current values to restore
     * start-before-end ordering, without animation. Remaining time is refreshed here on both
     * paths.
     */
    public final void onAllDayChanged(CompoundButton button, boolean value) {
        record.allDay = value;
        setTimeFieldsEnabled(requireActivity(), !value);
        if (!value) {
            setStartTime(record.hour, record.minute, false);
            setEndTime(record.endHour, record.endMinute, false);
        }
        hasChanges = true;
        updateRemainingTime();
    }

    public final void vibrate() {
        // A 5 ms one-shot pulse at default strength gives tactile feedback on the first reminder
        // toggle.
        vibrator.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /**
     * Both branches keep the container clickable and focusable; only the listener it runs changes,
     * between the time and the date picker.
     */
    public final void setSpinnerEnabled(Context context, boolean enabled, TimeSpinner timeSpinner, FrameLayout spinnerContainer,
                                        View.OnClickListener enabledClickListener, View.OnClickListener disabledClickListener) {
        if (timeSpinner != null && spinnerContainer != null) {
            if (enabled) {
                timeSpinner.setOnClickListener(enabledClickListener);
                timeSpinner.setClickable(true);
                timeSpinner.setFocusable(true);
                timeSpinner.setBackground(ContextCompat.getDrawable(context, R.drawable.j));
                timeSpinner.setAlpha(1.0f);
                spinnerContainer.setOnClickListener(enabledClickListener);
                timeSpinner.setVisibility(View.VISIBLE);
            } else {
                timeSpinner.setOnClickListener(null);
                timeSpinner.setClickable(false);
                timeSpinner.setFocusable(false);
                timeSpinner.setBackground(null);
                timeSpinner.setAlpha(0.2f);
                spinnerContainer.setOnClickListener(disabledClickListener);
                timeSpinner.setVisibility(View.GONE);
            }
            spinnerContainer.setClickable(true);
            spinnerContainer.setFocusable(true);
        }
    }

    /**
     * Checking the box makes the current colour the default. Unchecking clears it to 0 only if the
     * default is this colour, so a default set for another colour survives. saveDefaultSticker
     * persists the value at save time, not here.
     */
    public final void onDefaultStickerToggled(CompoundButton button, boolean value) {
        EventCustomData eventCustomData =
                gson.fromJson(record.customData, EventCustomData.class);
        int themeIndex = eventCustomData != null && eventCustomData.getBackgroundColor() > 0
                ? eventCustomData.getBackgroundColor()
                : 1;
        if (value) {
            savedDefaultIndex = themeIndex;
        } else if (themeIndex == savedDefaultIndex) {
            savedDefaultIndex = 0;
        }
    }

    /**
     * notify becomes true as soon as one item is not a header; an empty list or a list of headers
     * only leaves it false.
     */
    public final void updateReminderFlag() {
        record.notify = false;
        if (!notificationsData.getItems().isEmpty()) {
            ArrayList<NotificationRecord> items = notificationsData.getItems();
            int size = notificationsData.getItems().size();
            for (int i = 0; i < size; i++) {
                NotificationRecord item = items.get(i);
                if (!(item.isHeader())) {
                    record.notify = true;
                    break;
                }
            }
        }
    }

    public final void saveDefaultSticker() {
        if (savedDefaultIndex >= 0) {
            MainAppData.getInstanceWithContext(getActivity()).setDefaultEventBackground(savedDefaultIndex);
        }
    }

    /**
     * Builds one option per fill colour and marks the one whose position + 1 equals the stored
     * colour index, which falls back to 1.
     */
    public final void addStickerOptions(Context context, EventCustomData eventCustomData) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int index = 0; index < stickerFillColors.length; index++) {
            int selectedIndex = eventCustomData != null && eventCustomData.getBackgroundColor() > 0
                    ? eventCustomData.getBackgroundColor()
                    : 1;
            addStickerOption(context, index, inflater, selectedIndex == index + 1);
        }
    }

    public final void addStickerOption(Context context, int index, LayoutInflater inflater, boolean selected) {
        FrameLayout option = (FrameLayout) inflater.inflate(R.layout.r, stickerListContainer, false);
        View colorView = option.findViewById(R.id.T);
        if (colorView != null) {
            // mutate() gives this option its own drawable state; without it, drawables loaded from
            // the same resource share state, and each setColor would recolour every option.
            GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.m);
            if (background != null) {
                background.mutate();
                background.setColor(ContextCompat.getColor(context, stickerFillColors[index]));
                background.setStroke((int) GraphicUtils.dpToPixels(context.getResources(), 1),
                        ContextCompat.getColor(context, stickerStrokeColors[index]));
            }
            colorView.setBackground(background);
        }
        option.setOnClickListener(stickerSelectionListener);
        option.setTag(index);
        if (selected) {
            option.findViewById(R.id.T4).setVisibility(View.VISIBLE);
            selectedStickerFrame = option;
        }
        stickerListContainer.addView(option);
    }

    /**
     * Adds a blank reminder row at the top of the list. When the data starts with a header item,
     * no row is added; the first row is bounced instead. Only user-triggered adds, where asDirty
     * is true, mark the record dirty. Nothing happens before the loader has created
     * notificationsData.
     */
    public final void addNotification(boolean asDirty) {
        if (notificationsData != null) {
            if (notificationsData.startsWithHeader()) {
                animateNotificationAdded();
                return;
            }
            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NotificationRecord item = new NotificationRecord(record.eventId);
            inflateNotificationRow(inflater, item, 0);
            notificationsData.add(item);
            if (asDirty)
                hasChanges = true;
            if (notificationsEmptyView != null)
                notificationsEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called back by the custom reminder dialog. When the custom value changed, the adapter is
     * rebuilt so its first entry shows the new text. A custom row then selects that entry
     * (position 0), which the spinner listener ignores for mode 3; other rows select their type
     * code.
     */
    @Override
    public void onNotificationSet(NotificationRowHelper holder, boolean refreshCustomSpinner) {
        if (refreshCustomSpinner) {
            hasChanges = true;
            setupNotificationSpinner(holder.getSpinner(), holder.getRecord());
        }

        if (holder.getRecord().mode == 3) {
            holder.getSpinner().setSelection(0);
        } else {
            holder.getSpinner().setSelection(holder.getRecord().getTypeCode());
        }
    }

    /**
     * Loads the standard repetition choices, prefixed with the custom rule's title when one is
     * given. This shifts every standard position by one, which the spinner listener accounts for.
     */
    public final void populateRepetitionSpinner(String rrule) {
        if (repetitionSpinner == null) {
            return;
        }

        List<String> spinnerList = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.d)));
        if (!TextUtils.isEmpty(rrule)) {
            spinnerList.add(0, RepetitionHelper.getRepetitionTitle(32, rrule));
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.t, spinnerList);
        repetitionSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * The tag lookup stops a second dialog from opening when the custom entry is picked again;
     * failures to show it are logged.
     */
    public final void showCustomNotification(NotificationRowHelper holder) {
        Fragment fragment = getFragmentManager().findFragmentByTag("CustomNotificationDialog");
        if (fragment == null) {
            try {
                CustomNotificationDialog dialog = CustomNotificationDialog.newInstance(holder);
                dialog.setListener(this);
                dialog.show(getFragmentManager(), "CustomNotificationDialog");
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Moves the start date and pushes the end date so it is not earlier. The end's year, then
     * month, then day is raised as needed, and a raised month clamps the end day to that month's
     * length. For example, an end of 31 Jan with a new start of 10 Feb becomes 28 Feb in a
     * non-leap year. On a timed same-day event, the end time is reset to start + 1 hour by the
     * same rules as setStartTime.
     */
    public final void onStartDateSet(DatePicker datePicker, int year, int month, int day) {
        boolean endChanged = false;
        boolean dateChanged = false;
        if (record.endYear < year) {
            dateChanged = true;
            record.endYear = year;
            record.endMonth = month;
            record.endDay = day;
        }
        if (record.endYear == year && record.endMonth < month) {
            dateChanged = true;
            record.endMonth = month;
            int days = Utils.getDaysInMonth(record.endMonth, record.endYear);
            if (record.endDay > days) {
                record.endDay = days;
            }
        }
        if (record.endYear == year && record.endMonth == month && record.endDay < day) {
            dateChanged = true;
            record.endDay = day;
        }

        if (!record.allDay && (year == record.endYear &&
                month == record.endMonth &&
                day == record.endDay)) {
            if ((isNewEvent && !pendingTimeRefresh)
                    || record.endHour < record.hour
                    || (record.endHour == record.hour && record.endMinute <= record.minute)) {
                int endHour = record.hour + 1;
                record.endHour = endHour;
                record.endMinute = record.minute;
                if (endHour > 23) {
                    record.endHour = 0;
                    Calendar c = new GregorianCalendar(record.endYear, record.endMonth, record.endDay);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    record.setEndDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    dateChanged = true;
                }
                endChanged = true;
            }
        }
        record.setDate(year, month, day);
        startDateSpinner.setDate(year, month, day);
        animateHighlight(startDateSpinner);

        if (endChanged) {
            endTimeSpinner.setTime(record.endHour, record.endMinute);
            animateHighlight(endTimeSpinner);
        }

        if (dateChanged) {
            endDateSpinner.setDate(record.endYear, record.endMonth, record.endDay);
            animateHighlight(endDateSpinner);
        }

        hasChanges = true;
        startDateChanged = true;
        updateRemainingTime();
        updateCountdownDays();
    }

    /**
     * Moves the end date and pulls the start date back so it is not later, comparing year, then
     * month, then day. On a timed same-day event whose start is not before the end, the start
     * becomes end − 1 hour. If the hour goes below 0, the start wraps to 23:00 on the previous
     * day.
     */
    public final void onEndDateSet(DatePicker datePicker, int year, int month, int day) {
        boolean startChanged = false;
        boolean dateChanged = false;
        if (record.year > year) {
            dateChanged = true;
            record.year = year;
            record.month = month;
            record.day = day;
        }
        if (record.year == year && record.month > month) {
            dateChanged = true;
            record.month = month;
        }
        if (record.year == year && record.month == month && record.day > day) {
            dateChanged = true;
            record.day = day;
        }

        if (!record.allDay && (year == record.year &&
                month == record.month &&
                day == record.day)) {
            if (record.hour > record.endHour
                    || (record.hour == record.endHour && record.minute >= record.endMinute)) {
                int startHour = record.endHour - 1;
                record.hour = startHour;
                record.minute = record.endMinute;
                if (startHour < 0) {
                    record.hour = 23;
                    Calendar c = new GregorianCalendar(record.year, record.month, record.day);
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    record.year = c.get(Calendar.YEAR);
                    record.month = c.get(Calendar.MONTH);
                    record.day = c.get(Calendar.DAY_OF_MONTH);
                    dateChanged = true;
                }
                startChanged = true;
            }
        }

        record.setEndDate(year, month, day);
        endDateSpinner.setDate(year, month, day);
        animateHighlight(endDateSpinner);

        if (startChanged) {
            startTimeSpinner.setTime(record.hour, record.minute);
            animateHighlight(startTimeSpinner);
        }
        if (dateChanged) {
            // The adjusted start fields are applied through setDate, and the day-number preview is
            // redrawn for the new start day.
            record.setDate(record.year, record.month, record.day);
            startDateChanged = true;
            startDateSpinner.setDate(record.year, record.month, record.day);
            animateHighlight(startDateSpinner);
            updateCountdownDays();
        }
        if (startChanged || dateChanged)
            updateRemainingTime();

        hasChanges = true;
    }

    /**
     * Bounces the first row in both directions over 600 ms after a 100 ms delay, pointing the user
     * at the existing top row instead of adding another.
     */
    public final void animateNotificationAdded() {
        View newNotification = notificationsContainer.getChildAt(0);
        if (newNotification != null) {
            AnimatorSet set = new AnimatorSet();
            Animator animatorX = ObjectAnimator.ofFloat(newNotification, "scaleX", 1f, 1.05f, 0.98f, 1f);
            Animator animatorY = ObjectAnimator.ofFloat(newNotification, "scaleY", 1f, 1.05f, 0.98f, 1f);
            animatorX.setInterpolator(new DecelerateInterpolator());
            animatorY.setInterpolator(new DecelerateInterpolator());
            set.playTogether(animatorX, animatorY);
            set.setStartDelay(100);
            set.setDuration(600);
            set.start();
        }
    }

    /**
     * Inflates one reminder row, wires its spinner, toggle and remove controls, and binds it to
     * its record. Index 0 inserts the row at the top and -1 appends it. The selection listener is
     * attached last, and its first callback per row is ignored.
     */
    private void inflateNotificationRow(LayoutInflater inflater, NotificationRecord item, int index) {
        View row = inflater.inflate(R.layout.U, notificationsContainer, false);
        NotificationRowHolder helper = new NotificationRowHolder();

        helper.alarmContainer = row.findViewById(R.id.W0);
        if (helper.alarmContainer != null) {
            helper.alarmContainer.setOnClickListener(notificationRemoveListener);
        }

        helper.spinner = row.findViewById(R.id.L3);
        setupNotificationSpinner(helper.spinner, item);

        helper.spinnerContainer = row.findViewById(R.id.w5);
        helper.spinnerContainer.setOnClickListener(notificationToggleListener);
        helper.typeIcon = row.findViewById(R.id.x5);
        helper.removeIcon = row.findViewById(R.id.y5);
        helper.removeContainer = row.findViewById(R.id.u5);
        helper.removeContainer.setOnClickListener(notificationToggleListener);
        helper.alarmIcon = row.findViewById(R.id.v5);
        item.bindRow(row, helper);

        if (index >= 0) {
            notificationsContainer.addView(row, index);
        } else {
            notificationsContainer.addView(row);
        }
        helper.spinner.setOnItemSelectedListener(notificationSpinnerListener);
    }

    public final void removeNotificationRow(View rowView) {
        notificationsContainer.removeView(rowView);
    }

    /**
     * Custom (mode 3) rows get their own description as an extra first entry, which shifts the
     * preset positions by one.
     */
    public final void setupNotificationSpinner(NDSpinner spinner, NotificationRecord item) {
        if (spinner == null)
            return;

        List<String> spinnerList = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.a)));
        if (item.mode == 3) {
            spinnerList.add(0, item.toDisplayString());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.t, spinnerList);
        spinner.setAdapter(spinnerAdapter);
    }

    /**
     * Passes the current rule and the start's weekday, day, month, year and hour, so the custom
     * screen can build a rule relative to the event's start.
     */
    public final void openCustomRecurrence() {
        Intent customRecurrenceIntent = new Intent(getActivity(), CustomRecurrenceActivity.class);
        customRecurrenceIntent.putExtra("RRULE_EXTRA", record.recurrenceRule);
        customRecurrenceIntent.putExtra("DAY_OF_WEEK_EXTRA", record.dayOfWeek);
        customRecurrenceIntent.putExtra("DAY_EXTRA", record.day);
        customRecurrenceIntent.putExtra("MONTH_EXTRA", record.month);
        customRecurrenceIntent.putExtra("YEAR_EXTRA", record.year);
        customRecurrenceIntent.putExtra("HOUR_EXTRA", record.hour);

        repetitionLauncher.launch(customRecurrenceIntent);
    }

    /**
     * Handles the custom recurrence screen's result. On cancel the previous selection is restored;
     * for a custom rule, canRepeat is cleared first so that reselecting entry 0 does not reopen
     * the screen. On success the type is derived from the rule and the start date, the spinner is
     * rebuilt, and the rule and its title are recorded in Crashlytics. Remaining time is refreshed
     * unless the returned rule is empty.
     */
    private void onRepetitionResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            if (record.repeating == RepetitionHelper.CUSTOM) {
                canRepeat = false;
                repetitionSpinner.setSelection(0);
            } else {
                repetitionSpinner.setSelection(RepetitionHelper.getSpinnerPosition(record.repeating));
            }
        } else {
            String rrule = result.getData().getStringExtra("RRULE_EXTRA");
            if (TextUtils.isEmpty(rrule))
                return;

            record.recurrenceRule = rrule;
            record.repeating =
                    RRuleHelper.getRepeatingType(rrule, new GregorianCalendar(record.year,
                            record.month, record.day));
            hasChanges = true;
            repeatingChanged = true;
            // Reset so the callback caused by rebuilding the adapter below is swallowed rather
            // than treated as a user choice.
            suppressRepetitionChange = false;
            if (record.repeating == RepetitionHelper.CUSTOM) {
                populateRepetitionSpinner(record.recurrenceRule);
                canRepeat = false;
                repetitionSpinner.setSelection(0);
            } else {
                populateRepetitionSpinner(null);
                repetitionSpinner.setSelection(RepetitionHelper.getSpinnerPosition(record.repeating));
            }
            Crashlytics.recordException(new RuntimeException("Recurrence rule: " + record.recurrenceRule
                    + " | Repetition title: " + RepetitionHelper.getRepetitionTitle(record.repeating, record.recurrenceRule)));
        }
        updateRemainingTime();
    }

    public final void onAddNotificationClicked(View view) {
        addNotification(true);
    }

}
