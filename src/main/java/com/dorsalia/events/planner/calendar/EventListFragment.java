/*
 * Shows the countdown records in a RecyclerView fed by two loaders: loader 1001 builds a
 * CountdownCursorLoader from searchQuery and targetMonth, and loader 1007, started only when
 * MainAppData has holidays enabled, supplies holiday calendar ids. The list layout lives in a
 * ViewStub that is inflated on the first onResume, or straight from onCreateView once the fragment
 * has resumed before; setupViews then creates the adapter, wires the views and starts the loaders.
 * When records arrive the list scrolls to an anchor record, and an empty result shows either the
 * animated empty header or the no-results text. Touch-driven scrolling moves the host's footer and
 * the date header, and taps and long presses go through selection mode, which is reported through
 * the Callback listener.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.db.CountdownCursorLoader;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.CountdownResult;
import com.dorsalia.events.planner.calendar.db.HolidayCalendarIdsLoader;
import com.dorsalia.events.planner.calendar.util.DayTimeDifference;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.JDateUtil;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.dorsalia.events.planner.calendar.view.TouchableRecyclerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Fragment showing the list of countdown events.
 */
public class EventListFragment extends Fragment implements IHomeFragment,
        TouchableRecyclerView.Callbacks,
        View.OnClickListener,
        View.OnLongClickListener,
        MonthPickerDialog.OnMonthPickedListener {
    public static SparseArray sparseCache;
    public FrameLayout addButton = null;
    public MontserratTextView monthButton = null;
    public MontserratTextView emptyStateText = null;
    public MontserratTextView errorText = null;
    /**
     * Set in onAttach only when the host implements Callback; while null, selection changes are
     * not reported.
     */
    public Callback listener;
    public TouchableRecyclerView recyclerView;
    public FrameLayout headerContainer, dateContainer;
    /**
     * While userTouching is false every scroll shows the footer; when snapPending is set, the next
     * touched scroll only shows the footer and clears the flag.
     */
    public boolean snapPending = false, userTouching = false;
    public ProgressBar progressBar;
    public CountdownRecyclerViewAdapter adapter;
    /**
     * anchorDay holds a record's month and anchorMonth its year; they seed the month picker and
     * the search in scrollToAnchor. lastPosition and lastOffset keep the first visible item and
     * its top pixel from the previous touched scroll, and scrollThreshold is the pixel change
     * needed before the footer reacts.
     */
    public int anchorDay, anchorMonth, scrollThreshold, lastPosition, lastOffset;
    public String searchQuery = "";
    /**
     * stubInflated stops the ViewStub from being inflated twice and is reset for each new view;
     * resumed becomes true on the first onResume and is never cleared.
     */
    public Boolean stubInflated = false, resumed = false;
    public TextView dateText;
    public ViewStub viewStub;
    /**
     * Ids of holiday calendars from loader 1007; records in these calendars cannot be selected.
     * Null before the first load and after a reset.
     */
    public List holidayCalendarIds;
    /**
     * -1 means no filter; the value is captured by each new CountdownCursorLoader, and
     * scrollToAnchor only runs its month search when it is above 0.
     */
    public int targetMonth = -1;
    public final LoaderManager.LoaderCallbacks countdownLoaderCallbacks = new LoaderManager.LoaderCallbacks<CountdownResult>() {
        @Override
        public void onLoadFinished(Loader loader, CountdownResult result) {
            try{
                // Cancels a rotation left pending by an earlier entrance animation before the
                // header is shown or hidden again.
                getView().removeCallbacks(rotateRunnable);
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);

                // A null result empties the adapter instead of keeping stale rows.
                if(adapter != null){
                    if (result != null) {
                        adapter.setItems(result.getRecords());
                    }else{
                        adapter.setItems(null);
                    }
                }
                FragmentActivity activity = getActivity();
                if(activity instanceof CountdownWidget)
                    ((CountdownWidget) activity).updateFooterVisibility();
                // A non-empty result hides the empty header, the empty-state text and the
                // no-results text.
                if (result != null && !result.getRecords().isEmpty()) {

                    if(headerContainer != null){
                        headerContainer.setVisibility(View.INVISIBLE);
                        headerContainer.setVisibility(View.GONE);
                    }

                    if(emptyStateText != null){
                        emptyStateText.setVisibility(View.INVISIBLE);
                        emptyStateText.setVisibility(View.GONE);
                    }

                    if(errorText != null){
                        errorText.setVisibility(View.INVISIBLE);
                        errorText.setVisibility(View.GONE);
                    }
                    Activity context = getActivity();

                    // Scrolls only while attached to a live CountdownWidget that is not showing an
                    // event, so the position is left alone while an event view is open.
                    if (isAdded() && context != null && !context.isFinishing()
                            && context instanceof CountdownWidget
                            && !((CountdownWidget) context).isViewingEvent())
                        scrollToAnchor(result);
                } else {
                    // Empty result: with no search query the animated empty header is shown,
                    // otherwise the no-results text.
                    if (TextUtils.isEmpty(searchQuery))
                        animateEntrance();

                    else
                        showEmptySearch();
                    if(dateContainer != null)
                        dateContainer.setVisibility(View.INVISIBLE);
                }

                // Handles an edit request parked on the host: after each load the matching record
                // is opened, then both values go back to -1 so it is opened once. With id 42 and
                // begin 1000 the list is searched; if nothing matches, the request is still
                // cleared.
                if (activity instanceof CountdownWidget) {
                    int eventId = ((CountdownWidget) activity).getEditEventId();
                    long beginMillis = ((CountdownWidget) activity).getEditBeginMillis();
                    if (eventId != -1 && beginMillis != -1) {
                        openRecordById(eventId, beginMillis);
                        ((CountdownWidget) activity).setEditEventId(-1);
                        ((CountdownWidget) activity).setEditBeginMillis(-1);
                    }
                }
            }catch (Exception e){
                // Any failure while applying the result is logged, not thrown.
                Timber.e(e);
            }
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // searchQuery and targetMonth are read only here, so a changed value takes effect only
            // after restartLoader in reloadLoaders.
            return new CountdownCursorLoader(EventListFragment.this.getActivity(),
                    searchQuery, targetMonth);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            if(adapter != null)
                adapter.setItems(null);
        }
    };
    public final LoaderManager.LoaderCallbacks holidayLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Long>>() {

        @Override
        public void onLoadFinished(Loader<List<Long>> loader, List<Long> data) {
            // A null result keeps the ids already loaded.
            if (data == null) {
                return;
            }

            holidayCalendarIds = data;
        }

        @Override
        public Loader<List<Long>> onCreateLoader(int id, Bundle args) {
            return new HolidayCalendarIdsLoader(getActivity());
        }

        @Override
        public void onLoaderReset(Loader<List<Long>> loader) {
            // Clearing the ids also lets reloadLoaders restart loader 1007.
            holidayCalendarIds = null;
        }
    };
    public final Runnable rotateRunnable = () -> startRotation();
    public final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Each animation start that uses this listener schedules startRotation six seconds
            // later, and startRotation adds this listener to its own animator, so the add button
            // flips every six seconds until the runnable is removed in onPause or onLoadFinished.
            View view = getView();
            if(view != null) {
                view.postDelayed(rotateRunnable, 6000);
            }
        }
    };
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only a LinearLayoutManager is ever set in setupViews, so the cast holds.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (llm == null) return;
            int first = llm.findFirstVisibleItemPosition();
            int count = llm.getItemCount();
            CountdownWidget act = (CountdownWidget) getActivity();

            if (act == null) return;
            // Only scrolls made while touching can hide the footer; any other scroll shows it.
            if (userTouching) {
                if (snapPending) {
                    snapPending = false;
                    act.animateFooter(true, false);
                } else if (count != 0) {
                    // Same first item as before: the change in its top offset decides. With
                    // lastOffset -10, off -60 and threshold 20, the change of 50 exceeds 20 and
                    // lastOffset > off, so the content moved up and the footer hides.
                    if (first == lastPosition) {
                        int off = getFirstChildTop();
                        if (Math.abs(lastOffset - off) > scrollThreshold) {
                            if (lastOffset > off) {
                                act.animateFooter(false, false);
                            } else {
                                act.animateFooter(true, false);
                            }
                        }
                        lastOffset = off;
                    } else {
                        // The first item changed: moving to a later position hides the footer,
                        // moving to an earlier one shows it, and the offset baseline restarts from
                        // the new item.
                        if (first > lastPosition) {
                            act.animateFooter(false, false);
                        } else {
                            act.animateFooter(true, false);
                        }
                        lastOffset = getFirstChildTop();
                        lastPosition = first;
                    }
                } else {
                    // With no items there is nothing to date, so the header update is skipped.
                    return;
                }

                // The date header follows the first visible record, and the anchors move with it
                // so the month picker opens on that month.
                if (adapter != null) {
                    CountdownRecord item = adapter.getItem(first);
                    if (item != null) {
                        Calendar calendar = item.toCalendar();
                        if (dateText != null) {
                            // Flags give month and year with no day of month.
                            dateText.setText(DateUtils.formatDateTime(requireActivity(), calendar.getTimeInMillis(),
                                    DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));

                            if (dateContainer != null) {
                                dateContainer.invalidate();
                                dateContainer.requestLayout();
                            }
                        }
                        anchorDay = item.month;
                        anchorMonth = item.year;
                    }
                }

            } else {
                act.animateFooter(true, false);
            }
        }
    };

    public static EventListFragment newInstance() {
        return new EventListFragment();
    }

    public final void showEmptySearch() {
        if (headerContainer != null) {
            headerContainer.setVisibility(View.INVISIBLE);
            headerContainer.setVisibility(View.GONE);
        }
        if (emptyStateText != null) {
            emptyStateText.setVisibility(View.INVISIBLE);
            emptyStateText.setVisibility(View.GONE);
        }
        if (errorText != null) errorText.setVisibility(View.VISIBLE);

    }

    /**
     * Casts the host to CountdownWidget and hands it the record at that adapter position.
     */
    public final void openRecord(int index) {
        if (adapter != null) {
            CountdownRecord rec = adapter.getItem(index);
            ((CountdownWidget) getActivity()).openEventView(rec);
        }
    }

    /**
     * Linear scan for the first record matching both event id and start time; nothing happens if
     * none matches or the adapter is not set up yet.
     */
    public final void openRecordById(int eventId, long beginMillis) {
        if (adapter != null) {
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                CountdownRecord rec = adapter.getItem(i);
                if (rec != null && rec.eventId == eventId && rec.beginMillis == beginMillis) {
                    ((CountdownWidget) getActivity()).openEventView(rec);
                    return;
                }
            }
        }
    }

    @Override
    public void refresh(Intent intent) {
        Timber.tag("EventListFragment").d("reloadFragment - called with intent: %s", intent);
        try{
            // Runs only after the stub is inflated; clears the rows and shows the progress bar at
            // once, then posts the loader restart to the current thread's looper so it runs after
            // the current message.
            if (adapter != null) {
                adapter.setItems(null);
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                new Handler().post(this::reloadLoaders);
            }
        }catch (Throwable t){
            // Errors are only logged.
            Timber.tag("EventListFragment").d(t, "reloadFragment err");
        }
    }

    @Override
    public void onMonthPicked(int month, int year) {
        // The picked month and year become the anchors, the year also becomes targetMonth, and the
        // loaders restart with that filter.
        anchorDay = month;
        anchorMonth = year;
        targetMonth = year;
        reloadLoaders();
    }

    /**
     * In selection mode toggles the item's selection, otherwise opens it.
     */
    public final void handleItemClick(int index) {
        // In selection mode, holiday records are ignored; otherwise the selection toggles and the
        // new count, or an empty selection, is reported.
        if (CountdownWidget.inSelectionMode) {
            CountdownRecord post = adapter.getItem(index);
            // The cast to long is needed: the list holds Long values, and a boxed Integer would
            // never be found by contains.
            if (holidayCalendarIds != null && !holidayCalendarIds.isEmpty() && post != null && holidayCalendarIds.contains((long) post.calendarId)) {
                return;
            }
            adapter.toggleSelection(index);
            if (listener != null) {
                if (adapter.getSelectedCount() == 0) listener.onListEmpty();
                else listener.onItemCountChanged(adapter.getSelectedCount());
            }
        } else {
            openRecord(index);
        }
    }

    public CountdownRecyclerViewAdapter getCountdownAdapter() {
        return adapter;
    }

    public int getItemCount() {
        if (adapter != null) return adapter.getItemCount();
        return 0;
    }

    /**
     * @return The current search query.
     */
    public String getSearchQuery() {
        return searchQuery;
    }


    public final int getFirstChildTop() {
        // Pixel top of the recycler's child at index 0, or 0 when there is no recycler or no
        // child.
        return recyclerView != null && recyclerView.getChildAt(0) != null ? recyclerView.getChildAt(0).getTop() : 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            listener = (Callback) context;
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }


    @Override
    public void onClick(View v) {
        // The view tag holds the row's ViewHolder; NO_POSITION means the row has no current
        // adapter position, so the tap is dropped.
        int index = ((CountdownRecyclerViewAdapter.ViewHolder) v.getTag()).getBindingAdapterPosition();
        if (index == RecyclerView.NO_POSITION) return;
        handleItemClick(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_list, container, false);
        viewStub = root.findViewById(R.id.content_stub);
        viewStub.setLayoutResource(R.layout.event_list_content);
        // A new view has a fresh stub, so the flag is reset; the stub is inflated here only if the
        // fragment has already resumed, otherwise onResume does it.
        stubInflated = false;
        if(resumed && !stubInflated){
            View view = viewStub.inflate();
            setupViews(view);
            onStubInflated(root);
        }
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stubInflated = false;
    }

    @Override
    public void onDownMotionEvent() {
        userTouching = true;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = ((CountdownRecyclerViewAdapter.ViewHolder) v.getTag()).getBindingAdapterPosition();
        // Returning false leaves the long press unconsumed when the row has no position.
        if (pos == RecyclerView.NO_POSITION) return false;
        return onItemLongPress(pos);
    }

    @Override
    public void onPause() {
        super.onPause();
        View view = getView();
        // Stops the add-button rotation loop while the fragment is not visible.
        view.removeCallbacks(rotateRunnable);
        // Leaving while in selection mode reports an empty selection to the host.
        if (CountdownWidget.inSelectionMode && listener != null) listener.onListEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // viewStub is null before onCreateView; on the first resume the stub is inflated here and
        // its placeholder progress bar hidden.
        if(viewStub != null && !stubInflated) {
            View view = viewStub.inflate();
            setupViews(view);
            View root = getView();
            onStubInflated(root);
        }
    }

    @Override
    public void onUpOrCancelMotionEvent() {
        userTouching = false;
    }


    public final void startRotation() {
        // One full backward flip around the X axis over one second; the shared listener schedules
        // the next flip.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(addButton, "rotationX", 0f, -360f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotation.addListener(animatorListener);
        rotation.start();
    }

    private void launchNewEventEditor() {
        CountdownRecord record = new CountdownRecord();
        Intent intent = new Intent(CdwApp.getInstance(), EventDetailsActivity.class);
        intent.putExtra("record_key", record);
        // A blank record goes to the editor under "record_key", started from the host activity
        // with request code 1006, so the result reaches the activity rather than this fragment.
        getActivity().startActivityForResult(intent, 1006);
    }

    public final void onAddButtonClick(View v) {
        launchNewEventEditor();
    }

    public final void onFabClick(View v) {
        launchNewEventEditor();
    }

    public final void onDateHeaderClick(View v) {
        showMonthPicker();
    }


    /**
     * Marks the stub as inflated and hides the placeholder progress bar in the fragment's root
     * layout.
     */
    private void onStubInflated(View root){
        stubInflated = true;
        if(root != null) {
            ProgressBar pb = root.findViewById(R.id.stub_progress);
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts or updates the selection; holiday items are opened instead outside selection mode.
     */
    public final boolean onItemLongPress(int index) {
        CountdownRecord post = adapter.getItem(index);
        // Holiday records are never selected: outside selection mode the press opens the record,
        // inside it does nothing, and the press is consumed either way.
        if (holidayCalendarIds != null && !holidayCalendarIds.isEmpty() && post != null && holidayCalendarIds.contains((long) post.calendarId)) {
            if (!CountdownWidget.inSelectionMode) {
                handleItemClick(index);
            }
            return true;
        }
        //Toggling selection
        adapter.toggleSelection(index);
        if (listener != null) {
            if (CountdownWidget.inSelectionMode) {
                if (adapter.getSelectedCount() == 0) listener.onListEmpty();
                else listener.onItemCountChanged(adapter.getSelectedCount());
            } else listener.onItemDeleted();
        }
        return true;
    }

    public final void setupViews(View view) {
        // Order matters: the adapter exists before the recycler uses it, and the loaders start
        // last so their results land on views that are already wired.
        scrollThreshold = getResources().getDimensionPixelOffset(R.dimen.scroll_threshold);
        // Set up recycler view
        adapter = new CountdownRecyclerViewAdapter(getContext(), this);
        recyclerView = view.findViewById(R.id.event_list);
        if (recyclerView != null) {


            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setNestedScrollingEnabled(true);

            recyclerView.setAdapter(adapter);

            recyclerView.setCallbacks(this);
            progressBar = view.findViewById(R.id.list_progress);
            recyclerView.setOnScrollListener(scrollListener);

            headerContainer = view.findViewById(R.id.empty_header);
            if (headerContainer != null) {
                addButton = headerContainer.findViewById(R.id.add_button);

                addButton.setBackgroundResource(AppThemeManager.getCardDrawable());
                addButton.setOnClickListener(this::onAddButtonClick);
                monthButton = headerContainer.findViewById(R.id.add_event_text);
                monthButton.setOnClickListener(this::onFabClick);
                ImageView logo = headerContainer.findViewById(R.id.empty_logo);
                logo.setImageDrawable(ContextCompat.getDrawable(getContext(), AppThemeManager.getBackgroundDrawable()));
            }
            emptyStateText = view.findViewById(R.id.empty_state_text);
        }

        errorText = view.findViewById(R.id.no_results_text);
        LinearLayout dateHeader = view.findViewById(R.id.date_header);
        dateHeader.setOnClickListener(this::onDateHeaderClick);
        dateText = view.findViewById(R.id.date_text);
        dateContainer = view.findViewById(R.id.date_container);

        LoaderManager lm = getLoaderManager();
        lm.initLoader(1001, null, countdownLoaderCallbacks);

        // When holidays are off, holidayCalendarIds stays null and no record counts as a holiday.
        if(MainAppData.getInstanceWithContext(getActivity()).isShowHolidays())
            lm.initLoader(1007, null, holidayLoaderCallbacks);
    }

    public void reloadLoaders() {
        // getLoaderManager needs an attached fragment, so restarts are skipped otherwise.
        if (isAdded()) {
            LoaderManager lm = getLoaderManager();
            lm.restartLoader(1001, null, countdownLoaderCallbacks);

            // The holiday loader is restarted only while its ids are still missing.
            if (MainAppData.getInstanceWithContext(getActivity()).isShowHolidays() && holidayCalendarIds == null) {
                lm.restartLoader(1007, null, holidayLoaderCallbacks);
            }
        }
    }

    /**
     * Scrolls to the first record of the picked month, or else to the first upcoming record.
     */
    public final void scrollToAnchor(CountdownResult result) {
        if (recyclerView == null) return;
        int index = 0;
        boolean found = false;
        Calendar calendar = null;
        CountdownRecord record = null;
        // Month search: takes the first record whose year is above anchorMonth, or equal to it
        // with a month not below anchorDay. With anchorMonth 2024 and anchorDay 5, a record in
        // month 3 of 2024 is skipped and one in month 5 of 2024 is taken.
        if (targetMonth > 0) {

            for (int i = 0, len = result.getRecords().size(); i < len; i++) {
                record = (CountdownRecord) result.getRecords().get(i);
                index = i;

                calendar = record.toCalendar();

                if ((record.year >= anchorMonth)) {
                    if (record.year == anchorMonth && record.month < anchorDay) found = false;
                    else {
                        found = true;
                        break;
                    }
                }

            }
        }
        // Fallback: the first record at or after today's midnight, checked as a non-negative day,
        // hour and minute difference from JDateUtil; midnight makes every event later today count
        // as upcoming.
        if (!found) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            int len = result.getRecords().size();
            for (index = 0; index < len; index++) {
                record = (CountdownRecord) result.getRecords().get(index);

                calendar = record.toCalendar();
                DayTimeDifference diff = JDateUtil.getDifference(today, calendar);

                if (diff.days < 0 || diff.hours < 0 || diff.minutes < 0) continue;
                else break;
            }
        }

        // The header shows the chosen record's month and year, and is hidden when no record was
        // looked at, as with an empty list.
        if (dateContainer != null) {
            if (dateText != null && calendar != null) {
                dateText.setText(DateUtils.formatDateTime(requireActivity(),
                        calendar.getTimeInMillis(),
                        DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                dateContainer.setVisibility(View.VISIBLE);
            } else
                dateContainer.setVisibility(View.INVISIBLE);
        }
        // The anchors follow the chosen record, so the next month picker opens there.
        if (record != null) {
            anchorDay = record.month;
            anchorMonth = record.year;
        }
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (llm != null) {
            // An archived record that is not first is placed with its top 35 dp above the list's
            // top edge; otherwise the plain scroll is used.
            if (index > 0 && record.archived) {
                llm.scrollToPositionWithOffset(index, (int) GraphicUtils.dpToPixels(getResources(), -35));
            } else llm.scrollToPosition(index);
        }
    }

    /**
     * Only stores the query; the list changes after refresh or reloadLoaders restarts the loader.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    /**
     * Shows the empty header and slides the add button down from above while the month text rises
     * from below, both decelerating for 600 ms.
     */
    public final void animateEntrance() {
        if (emptyStateText != null) {
            emptyStateText.setVisibility(View.INVISIBLE);
            emptyStateText.setVisibility(View.GONE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.GONE);
        }
        if (headerContainer != null) headerContainer.setVisibility(View.VISIBLE);
        if (addButton != null) {
            AnimatorSet set = new AnimatorSet();
            // Start offsets use integer division: with a 1200 px view and a 100 px button the
            // button starts at -700 px and the month text at 1200 px.
            ObjectAnimator animator = ObjectAnimator.ofFloat(addButton, "translationY", -getView().getHeight() / 2 - addButton.getHeight(), 0f);
            animator.setInterpolator(new DecelerateInterpolator());
            // Only the button's animator carries the listener, so its start begins the six-second
            // rotation loop.
            animator.addListener(animatorListener);
            ValueAnimator animator1 = ObjectAnimator.ofFloat(monthButton, "translationY", getView().getHeight(), 0f);
            animator1.setInterpolator(new DecelerateInterpolator());
            set.playTogether(animator, animator1);
            set.setDuration(600);
            set.start();
        }
    }

    public final void showMonthPicker() {
        // A dialog already shown under this tag is reused, so repeated header taps do not stack
        // dialogs; a new one opens on the current anchors.
        MonthPickerDialog fragment = (MonthPickerDialog)getFragmentManager().findFragmentByTag("MonthPickerDialog");
        if (fragment == null) {
            try{
                fragment = MonthPickerDialog.newInstance(anchorDay, anchorMonth);
                fragment.setOnMonthPickedListener(this);
                fragment.show(getFragmentManager(), "MonthPickerDialog");
            }catch (Exception e){
                // Exceptions from creating or showing the dialog are logged.
                Timber.e(e);
            }
        }
    }

    /**
     * Implemented by the host to learn about selection changes from taps and long presses.
     */
    public interface Callback {
        void onItemDeleted();

        void onListEmpty();

        void onItemCountChanged(int count);
    }

}
