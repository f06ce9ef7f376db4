/*
 * Hosts the event-editing fragment and decides how the screen closes. Depending on whether the
 * event is new, changed or recurring, it finishes at once, shows a discard or recurring-save
 * dialog, or asks the fragment to start a save. Finished saves come back through onTaskResult. The
 * result is RESULT_CANCELED unless a successful task sets RESULT_OK. Two content observers,
 * registered in onCreate and removed in onDestroy, keep pushing back the fragment's delayed
 * runnable while calendar rows change during a save.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.RepetitionHelper;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;

import timber.log.Timber;

public class EventDetailsActivity extends AppCompatActivity implements ITaskCallbacks,
        DiscardDialog.DiscardListener, SaveRecurringEventDialog.SaveRecurringEventListener {

    /**
     * Set in onCreate, either restored by tag or newly added; handleCloseAction, onBackPressed and
     * handleBack assume onCreate has already run.
     */
    public EventFragment eventFragment;

    /**
     * Observer callbacks are posted here, so the fragment's handler and state are touched on the
     * UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Self-notifications are enabled so writes made by this app's own save also trigger it. Every
     * onChange overload funnels into the three-argument one.
     */
    public final ContentObserver eventsObserver = new ContentObserver(mainHandler) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            this.onChange(selfChange, uri, 0);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri, int flags) {
            Timber.d("eventsContentObserver onChange() called");
            // Debounce: each change during a save pushes the runnable back to 4000 ms after it.
            // For changes at 0, 1 and 2 s, the runnable runs once at 6 s.
            if (eventFragment != null && eventFragment.saveResult) {
                eventFragment.delayHandler.removeCallbacks(eventFragment.afterOccurrenceSavedRunnable);
                eventFragment.delayHandler.postDelayed(eventFragment.afterOccurrenceSavedRunnable, 4000L);
            }

        }
    };


    /**
     * Same debounce as eventsObserver, triggered by changes under the events exception URI.
     */
    public final ContentObserver exceptionObserver = new ContentObserver(mainHandler) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            this.onChange(selfChange, uri, 0);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri, int flags) {
            Timber.d("eventsExceptionContentObserver onChange() called");
            if (eventFragment != null && eventFragment.saveResult) {
                eventFragment.delayHandler.removeCallbacks(eventFragment.afterOccurrenceSavedRunnable);
                eventFragment.delayHandler.postDelayed(eventFragment.afterOccurrenceSavedRunnable, 4000L);
            }
        }
    };

    /**
     * notifyForDescendants is true so changes to individual rows under each URI are reported. A
     * registration failure is only logged, and the screen still opens.
     */
    private void registerObservers() {
        try {
            getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, eventsObserver);
            getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_EXCEPTION_URI, true, exceptionObserver);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void unregisterObservers() {
        try {
            getContentResolver().unregisterContentObserver(eventsObserver);
            getContentResolver().unregisterContentObserver(exceptionObserver);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * When there is something to save and this is a save action, the recurring-save dialog gets
     * mode 2 if the start date changed, else 0 if the repetition changed, else -1. For example, an
     * existing event whose title alone was edited gets -1.
     */
    public void handleCloseAction(boolean isSaveAction) {
        if (eventFragment.isNewEvent() || eventFragment.hasUnsavedChanges()) {
            if (isSaveAction) {
                int mode = -1;
                if (eventFragment.isStartDateChanged()) {
                    mode = 2;
                } else if (eventFragment.isRepeatingChanged()) {
                    mode = 0;
                }
                showSaveRecurringDialog(mode);
            } else {
                // An existing event that was and still is recurring, with both start date and
                // repetition changed, saves this and following occurrences; any other case does a
                // full save.
                if ((eventFragment.isStartDateChanged() && eventFragment.isRepeatingChanged()) && !eventFragment.isNewEvent() && eventFragment.getRepetition() != RepetitionHelper.NONE && eventFragment.getOriginalRepetition() != RepetitionHelper.NONE) {
                    // Finishes now only when no save started; a started save finishes later
                    // through onTaskResult.
                    if (!isUpdatingEvent()) {
                        finish();
                    }
                } else if (!isSavingEvent()) {
                    finish();
                }
            }
        } else {
            // For existing event, no changes, but check sticker
            if (eventFragment.getDefaultStickerIndex() >= 0 && eventFragment.getDefaultStickerIndex() != MainAppData.getInstanceWithContext(this).getDefaultEventBackground()) {
                // Stores the chosen sticker as the new default, then reports success so the caller
                // receives RESULT_OK and the screen finishes.
                MainAppData.getInstanceWithContext(this).setDefaultEventBackground(eventFragment.getDefaultStickerIndex());
                onTaskResult(true, -1, null);
            } else {
                finish();
            }
        }
    }

    public final void showDiscardDialog(boolean isNewEvent) {
        // The tag lookup keeps repeated taps from stacking a second discard dialog.
        if ((DiscardDialog) getSupportFragmentManager().findFragmentByTag("DiscardDialog") == null) {
            try {
                DiscardDialog discardDialog = DiscardDialog.newInstance(isNewEvent);
                discardDialog.setListener(this);
                discardDialog.show(getSupportFragmentManager(), "DiscardDialog");
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public final void showSaveRecurringDialog(int mode) {
        if ((SaveRecurringEventDialog) getSupportFragmentManager().findFragmentByTag("SaveRecurringEventDialog") == null) {

            try {
                SaveRecurringEventDialog saveRecurringEventDialog = SaveRecurringEventDialog.newInstance(mode);
                saveRecurringEventDialog.setListener(this);
                saveRecurringEventDialog.show(getSupportFragmentManager(), "SaveRecurringEventDialog");
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * @return true if the fragment started saving the event
     */
    public final boolean isSavingEvent() {
        // The progress indicator is shown only when a save actually started; onTaskResult hides it
        // again.
        if (eventFragment != null && eventFragment.saveEvent()) {
            setProgressBarIndeterminateVisibility(true);
            return true;
        }
        return false;
    }

    /**
     * @return true if the fragment started saving this and the following occurrences
     */
    public final boolean isUpdatingEvent() {
        if (eventFragment != null && eventFragment.saveThisAndFollowing()) {
            setProgressBarIndeterminateVisibility(true);
            return true;
        }
        return false;
    }

    /**
     * @return true if the fragment started saving only this occurrence
     */
    public final boolean isDeletingEvent() {
        // Runs the fragment's single-occurrence save; onRecurringChoice uses this for every choice
        // other than 1 and 2.
        if (eventFragment != null && eventFragment.saveThisEvent()) {
            setProgressBarIndeterminateVisibility(true);
            return true;
        }
        return false;
    }

    /**
     * Passes a sticker selection straight to the fragment, which must already exist.
     */
    public void forwardToEventFragment(String data, int position) {
        eventFragment.applySticker(data, position);
    }

    /**
     * On failure the progress indicator is hidden and the screen stays open with RESULT_CANCELED
     * still set, so the user can try again.
     */
    @Override
    public void onTaskResult(Boolean success, int taskId, Bundle extras) {
        setProgressBarIndeterminateVisibility(false);
        if (success) {
            if (extras == null) {
                setResult(RESULT_OK);
            } else {
                final Intent intent = new Intent();
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }


    /**
     * On ACTION_DOWN, the raw screen coordinates are tested against the focused EditText's
     * on-screen rectangle. For a field spanning y 200–300, a touch at y 500 clears focus and hides
     * the keyboard. The event is still dispatched, so the touched view handles it normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Choice 2 resets the record and does a full save. Choice 1 saves this and following
     * occurrences. Any other value, including 0, saves this occurrence only. In each branch the
     * activity finishes at once if no save started.
     */
    @Override
    public void onRecurringChoice(int choice) {
        if (choice == 2) {
            if (eventFragment != null) {
                eventFragment.resetRecord();
                if (!isSavingEvent()) {
                    finish();
                }
            }
        } else if (choice == 1) {
            if (!isUpdatingEvent()) {
                finish();
            }
        } else {
            if (!isDeletingEvent()) {
                finish();
            }
        }
    }

    @Override
    public void onDiscardConfirmed() {
        finish();
    }

    /**
     * Without unsaved changes, default back handling closes the screen; otherwise the discard
     * dialog appears, and its confirmation finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (!eventFragment.hasUnsavedChanges()) {
            super.onBackPressed();
        } else {
            showDiscardDialog(eventFragment.isNewEvent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        AppThemeManager.applyTheme(this, false);
        // Set first so any finish that isn't followed by a successful onTaskResult reports a
        // cancel.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.s);
        Bundle extras = getIntent().getExtras();
        CountdownRecord record = null;
        boolean toCopy = false;
        String scrollToLayoutKey = null;
        if (extras != null) {
            record = extras.getParcelable("record_key");
            toCopy = extras.getBoolean("copy_record_key");
            scrollToLayoutKey = extras.getString("scroll_to_layout_key");
        }
        // After recreation, the fragment manager has already restored the fragment, so it is
        // looked up by tag instead of a second one being added.
        if (savedInstanceState != null) {
            eventFragment = (EventFragment) getSupportFragmentManager().findFragmentByTag("EventFragment");
        }
        if (eventFragment == null) {
            eventFragment = EventFragment.newInstance(record, toCopy,
                    getIntent().getParcelableArrayListExtra("record_notifications_key"),
                    getIntent().getParcelableArrayListExtra("record_attendees_key"), scrollToLayoutKey);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.e2, eventFragment, "EventFragment");
            transaction.commit();
        }
        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), findViewById(R.id.k0));
        // Paired with unregisterObservers in onDestroy, so the observers live exactly as long as
        // the activity.
        registerObservers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObservers();
    }

    /**
     * Same decision as onBackPressed, but it calls finish directly instead of the default back
     * handling.
     */
    public void handleBack() {
        if (!eventFragment.hasUnsavedChanges()) {
            finish();
        } else {
            showDiscardDialog(eventFragment.isNewEvent());
        }
    }
}
