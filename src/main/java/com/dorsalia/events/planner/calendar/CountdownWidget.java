/*
 * Runs the app's main screen: a two-page ViewPager2 with a calendar page (month, week or day
 * fragment) and an event list page, a navigation drawer, a search bar that filters both pages, and
 * a header and footer whose size and visibility follow the list state. Background TaskRunner jobs,
 * content observers, local broadcasts and returning child activities all end in reloadFragments,
 * which passes an Intent to both pages through IHomeFragment.refresh and then recounts records
 * into the shared RecordCount cache. Static flags (inSelectionMode, keepSelectionOpen,
 * suppressReload, selectedRecordCount) and EventListFragment.sparseCache are shared with the list
 * fragment and the delete flow. Selection fills sparseCache, DeleteDialog reports a choice, and
 * performEventAction acts on it. onCreate applies theme and locale before the layout inflates and
 * finds views before theming them and wiring listeners. onPause and onDestroy undo the
 * registrations made in onResume and onCreate.
 */
package com.dorsalia.events.planner.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorsalia.events.planner.calendar.ads.ConsentHelper;
import com.dorsalia.events.planner.calendar.ads.InAppAdManager;
import com.dorsalia.events.planner.calendar.ads.LanguageSelectorActivity;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.apptheme.SelectorActivity;
import com.dorsalia.events.planner.calendar.broadcast.BackupBroadcastReceiver;
import com.dorsalia.events.planner.calendar.broadcast.IPendingTask;
import com.dorsalia.events.planner.calendar.broadcast.NotificationHandler;
import com.dorsalia.events.planner.calendar.contacts.ContactsCachedDataMap;
import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.CalendarAccountsData;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.NotificationRecord;
import com.dorsalia.events.planner.calendar.db.RecordCount;
import com.dorsalia.events.planner.calendar.executor.CalendarAccountsRunner;
import com.dorsalia.events.planner.calendar.executor.CalendarCountRunner;
import com.dorsalia.events.planner.calendar.executor.DeleteCalendarRunner;
import com.dorsalia.events.planner.calendar.executor.FireAndForgetExecutor;
import com.dorsalia.events.planner.calendar.executor.MidnightUpdateWorker;
import com.dorsalia.events.planner.calendar.executor.NewEventRunner;
import com.dorsalia.events.planner.calendar.executor.NewExceptionRunner;
import com.dorsalia.events.planner.calendar.executor.TaskRunner;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.notifications.NotificationService;
import com.dorsalia.events.planner.calendar.notifications.NotificationsHelper;
import com.dorsalia.events.planner.calendar.payments.BillingManager;
import com.dorsalia.events.planner.calendar.payments.PremiumActivity;
import com.dorsalia.events.planner.calendar.sticker.FontAwesomeCachedDrawableMap;
import com.dorsalia.events.planner.calendar.util.AndroidUtils;
import com.dorsalia.events.planner.calendar.util.AppLifeManager;
import com.dorsalia.events.planner.calendar.util.CacheUtils;
import com.dorsalia.events.planner.calendar.util.CalendarView;
import com.dorsalia.events.planner.calendar.util.CookiePolicy;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.util.HapticUtil;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;
import com.dorsalia.events.planner.calendar.util.Utils;
import com.dorsalia.events.planner.calendar.view.AccountRowHolder;
import com.dorsalia.events.planner.calendar.view.MontserratEditText;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.dorsalia.events.planner.calendar.view.ShadowLayout;
import com.dorsalia.events.planner.calendar.welcome.PermissionsActivity;
import com.dorsalia.events.planner.calendar.welcome.WelcomeActivity;
import com.calldorado.Calldorado;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Acts as the callback target for background task results (ITaskCallbacks), for pending tasks
 * delivered through notificationHandler (IPendingTask), for list selection events from
 * EventListFragment and for the repeat choice from DeleteDialog. Most members are public so
 * fragments and helpers can reach them directly.
 */
public class CountdownWidget extends AppCompatActivity implements ITaskCallbacks, IPendingTask, EventListFragment.Callback, DeleteDialog.DeleteListener {

    public LayoutInflater inflater;
    public FrameLayout toolbarLayout;
    public LinearLayout searchBarLayout;
    public LinearLayout selectionBar;
    public MontserratTextView selectionCountView;
    public ImageView menuIcon;
    public ViewPager2 pager;
    public DrawerLayout drawerLayout;
    public LinearLayout firstTabLayout;
    public LinearLayout secondTabLayout;
    public ImageView firstTabIcon;
    public ImageView secondTabIcon;
    public TextView firstTabLabel;
    public TextView secondTabLabel;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so it is shared across activity instances and readable without a reference to this
     * activity; refreshRecordCount copies the cached RecordCount value here.
     */
    public static int selectedRecordCount = 0;
    public ScrollView scrollView;

    public DynamicFragmentAdapter fragmentAdapter;
    /**
     * Static selection-mode flag. onItemDeleted sets it to true, and onListEmpty clears it.
     * handleBack and updateFooterVisibility read it to decide what back does and whether the
     * footer shows.
     */
    public static boolean inSelectionMode = false;
    /**
     * When true at the moment onListEmpty runs, the list adapter's clearSelection receives false.
     * performEventAction sets it before leaving selection after a dialog choice, and onItemDeleted
     * resets it to false.
     */
    public static boolean keepSelectionOpen = false;
    /**
     * True when onCreate had no saved state. It gates launch counting, midnight scheduling and the
     * first record count in onResume, and it is never cleared afterwards.
     */
    public boolean isFirstCreate = false;
    public BackupBroadcastReceiver backupReceiver;
    /**
     * Built with this activity as its target; onCreate schedules the midnight update on it, and
     * onResume passes it to the BackupBroadcastReceiver.
     */
    public final Handler notificationHandler = new NotificationHandler(this);
    public AppBarLayout appBarLayout;
    public RecordCount recordCount;

    public FrameLayout headerFrame;
    public RelativeLayout headerLayout;
    public ImageView headerIcon;
    public ShadowLayout footerLayout;
    /**
     * Last direction passed to animateFooter. Repeated calls with the same value are skipped
     * unless forced.
     */
    public boolean footerVisible = true;

    public ImageView toolbarIcon;
    public ImageView menuActionIcon;

    public ImageView addIcon;

    /**
     * Shared by the welcome wizard, new-event, copy-event and event-details launches, so
     * onActivityResult treats them all alike: an OK result reloads both pages.
     */
    private static final int REQUEST_CODE_WIZARD = 1006;
    private static final int INFO_REQUEST_CODE = 1002;
    private static final int PROGRESS_DIALOG_REQUEST_CODE = 1004;
    /**
     * Also used as a task id, not only as a request code: onRecordCountReady reports the counted
     * records to onTaskResult under this id.
     */
    private static final int COUNT_RECORDS_REQUEST_CODE = 1005;
    private static final int THEME_SELECTOR_REQUEST_CODE = 1008;
    private static final int SYNC_REQUEST_CODE = 1009;
    private static final int PAYMENT_REQUEST_CODE = 1013;
    private static final int PERMISSIONS_REQUEST_CODE = 1014;
    private static final int EVENT_DETAILS_REQUEST_CODE = 1015;
    private static final int EVENT_VIEW_REQUEST_CODE = 1020;

    /**
     * Page indexes in the ViewPager2 adapter. The calendar page holds a month, week or day
     * fragment depending on the drawer choice, and the list page holds EventListFragment.
     */
    private static final int PAGE_MONTH = 0;
    private static final int PAGE_LIST = 1;

    /**
     * Values of the choice reported by DeleteDialog to performEventAction. Any other value, such
     * as 1, takes the recurrence-truncation branch.
     */
    private static final int ACTION_NEW_EVENT = 0;
    private static final int ACTION_DELETE_EVENTS = 2;

    /**
     * Pending-task ids handled by runPendingTask. Sync also arrives through onActivityResult for
     * SYNC_REQUEST_CODE.
     */
    private static final int TASK_SYNC_NEW_RECORDS = 5;
    private static final int TASK_NOTIFY_MAIN_NATIVE_AD_FINISHED = 6;

    /**
     * Mirrors the pager position. pageChangeCallback updates it, and tab styling, footer rules,
     * new-event dates and the window background all read it.
     */
    public int currentPage = 0;
    /**
     * Static guard set while this activity's own write is running, so content observers do not
     * reload mid-operation. onTaskResult, the wizard result and onDestroy reset it.
     */
    public static boolean suppressReload = false;

    /**
     * -1 means no event to edit. handleIntentExtras fills both fields from launch extras, and the
     * getters expose them to the list page.
     */
    public int editEventId = -1;
    public long editEventBeginMillis = -1;

    public MontserratEditText searchEditText;

    public LinearLayout privacyOptionsLayout;
    /**
     * Latched once non-zero top and bottom insets have been applied, after which applyWindowInsets
     * ignores further inset passes.
     */
    public boolean hasAdjustedInsets = false;

    /**
     * Last trimmed query sent to the pages. searchWatcher compares against it so edits that leave
     * the trimmed text unchanged do not trigger a reload.
     */
    public String searchQuery = "";

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Despite its name, it works as an observer gate. An observer reloads only while this is
     * false, and then sets it to true. onDataChanged also sets it, and onPause clears it, so at
     * most one observer-driven reload happens between pauses.
     */
    public boolean isInForeground = false;
    public BillingManager billingManager = null;
    public boolean hasPermissions = false;

    public boolean isViewingEvent = false;
    /**
     * Holds the result of the last exception-creation task while afterNewExceptionCreated is
     * pending; observers use it to push that completion back.
     */
    public boolean isCreatingException = false;

    /**
     * Main-thread handler used only for newExceptionTask, so its callbacks can be removed and
     * reposted without touching mainHandler's other posts.
     */
    public final Handler reloadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the drawer switches the calendar page to month view; fragments can read it through
     * isPendingPageSwitch and reset it with clearPendingPageSwitch.
     */
    public boolean pendingPageSwitch = false;

    public int primaryIconColor;
    public int addIconColor;
    public int menuIconColor;
    public int searchHintColor;
    public int activeIconColor;
    public int inactiveIconColor;
    public int activeTabTextColor;
    public int inactiveTabTextColor;
    public int premiumColor;

    public boolean accountListExpanded = false;
    public LinearLayout accountsHeader;
    public LinearLayout accountListLayout;
    public CheckBox selectAllCheckBox;
    public ImageView accountsIcon;
    public List<CalendarAccount> accounts;
    /**
     * Number of visible calendar accounts. It starts from CalendarAccountsData.getTotalCount and
     * is kept in step by checkedChangeListener; a value of 1 locks the remaining visible row.
     */
    public int selectedAccountCount;

    public LinearLayout premiumLayout;
    public ImageView premiumIcon;
    public MontserratTextView premiumLabel;

    /**
     * A single listener shared by the toolbar frame and the selection bar's action button;
     * onRecordMenuClick tells them apart by view id.
     */
    public final View.OnClickListener recordMenuClickListener = this::onRecordMenuClick;

    // ===================== MIDNIGHT UPDATE =====================

    public final void scheduleMidnightUpdate() {
        // Hands scheduling to MidnightUpdateWorker with the application context so the work does
        // not hold this activity. onCreate posts this one second after a fresh creation.
        MidnightUpdateWorker.scheduleMidnightUpdate(this.getApplicationContext());
    }

    /**
     * Puts the header and footer in their launch state: the header is hidden and given zero
     * height, and the footer sits just above it.
     */
    public final void initFooter() {
        // أول ما يفتح التطبيق: مخفيين تمامًا
        if (headerLayout != null) headerLayout.setVisibility(View.GONE);
        // Zero height still sets the footer's bottom margin to the fixed 20dp extra, so the footer
        // is placed even while the header is collapsed.
        setFooterHeight(0);
    }

    /**
     * Sets the header height and lifts the footer above it. Both views must exist, and the
     * footer's layout params must be CoordinatorLayout params or the cast throws.
     */
    public final void setFooterHeight(int heightDp) {
        if (headerLayout == null || footerLayout == null) return;

        // Header
        ViewGroup.LayoutParams hp = headerLayout.getLayoutParams();
        // heightDp is converted to pixels once and reused for the margin, so header height and
        // footer offset stay in step.
        int heightPx = (int) AndroidUtils.dpToPx(getResources(), heightDp);
        hp.height = heightPx;
        headerLayout.setLayoutParams(hp);

        // Footer margin = heightDp + 20dp
        int marginExtraPx = (int) AndroidUtils.dpToPx(getResources(), 20);
        ViewGroup.LayoutParams fp = footerLayout.getLayoutParams();
        CoordinatorLayout.LayoutParams cfp = (CoordinatorLayout.LayoutParams) fp;
        // Example: if dpToPx maps 50dp to 100px and 20dp to 40px, a 50dp header gives a footer
        // bottom margin of 140px.
        cfp.bottomMargin = heightPx + marginExtraPx;
        footerLayout.setLayoutParams(fp);
    }

    /**
     * Updates the selection bar text as the count plus a space and a string resource; a count of 3
     * shows "3 " followed by that text.
     */
    @Override
    public void onItemCountChanged(int count) {
        if (selectionCountView != null) {
            selectionCountView.setText(count + " " + getString(R.string.D));
        }
    }

    /**
     * Leaves selection mode. It hides the selection bar, restores the search bar or tabs depending
     * on the current text, shows the menu action icon, clears the list adapter's selection and
     * recomputes footer visibility. handleBack and performEventAction also call it.
     */
    @Override
    public void onListEmpty() {
        if (selectionBar != null) {
            selectionBar.setVisibility(View.GONE);
        }

        refreshSearchBar(); // ✅ يحدّث العرض فوراً بحسب وجود نص أو فوكس
        setSearchHint();    // ✅ يطلب إعادة رسم الهنت

        if (menuActionIcon != null) {
            menuActionIcon.setVisibility(View.VISIBLE);
        }

        // Reaches the list fragment through the adapter; if that page has not been created or
        // holds another type, the selection clear is skipped.
        Fragment f = fragmentAdapter.getFragment(PAGE_LIST);
        if (f instanceof EventListFragment) {
            EventListFragment agenda = (EventListFragment) f;
            if (agenda.getCountdownAdapter() != null) {
                // Passes false when performEventAction set keepSelectionOpen just before calling;
                // a plain exit passes true.
                agenda.getCountdownAdapter().clearSelection(!keepSelectionOpen);
            }
        }
        // Cleared before updateFooterVisibility so the footer can come back on a non-empty list.
        inSelectionMode = false;
        updateFooterVisibility();
    }

    /**
     * Enters selection mode with a haptic tap, puts the adapter into multi-choice mode and hides
     * the footer through updateFooterVisibility.
     */
    @Override
    public void onItemDeleted() {
        HapticUtil haptic = new HapticUtil(this.getApplicationContext());
        haptic.click();

        // Enters selection mode with a count of one. The search bar and the footer
        // are hidden until onListEmpty runs.
        inSelectionMode = true;
        keepSelectionOpen = false;

        if (searchBarLayout != null) searchBarLayout.setVisibility(View.GONE);
        if (selectionBar != null) selectionBar.setVisibility(View.VISIBLE);

        if (selectionCountView != null) {
            selectionCountView.setText("1 " + getString(R.string.D));
        }

        Fragment f = fragmentAdapter.getFragment(PAGE_LIST);
        if (f instanceof EventListFragment) {
            EventListFragment agenda = (EventListFragment) f;
            if (agenda.getCountdownAdapter() != null) {
                // Multi-choice mode lets further taps add to the selection that starts with this
                // one item.
                agenda.getCountdownAdapter().setSingleChoice(false);
            }
        }
        updateFooterVisibility();
    }

    /**
     * On the list page the footer is hidden when the list has no items and no active search, or
     * while selecting. On any other page it is shown.
     */
    public void updateFooterVisibility() {
        if (footerLayout != null) {
            if (currentPage == PAGE_LIST) {
                Fragment listFragment = fragmentAdapter.getFragment(PAGE_LIST);
                boolean hasData = false;
                if (listFragment instanceof EventListFragment) {
                    EventListFragment agenda = (EventListFragment) listFragment;
                    // A non-empty search query counts as data, so the footer stays visible even
                    // when the search matches nothing.
                    hasData = (agenda.getItemCount() != 0) || !TextUtils.isEmpty(agenda.getSearchQuery());
                }

                if (!hasData || inSelectionMode) {
                    footerLayout.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The calendar page keeps the footer visible whatever the list state is.
                footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * DeleteDialog callback. The chosen action is run with isSend true, so selection mode is left
     * afterwards.
     */
    @Override
    public void onRepeatSelected(int which) {
        performEventAction(which, true);
    }

    /**
     * The menu icon is hidden when the drawer closes or its slide offset returns to zero;
     * applyDrawerSlideOffset shows it again.
     */
    public void hideNavIcon() {
        menuIcon.setVisibility(View.GONE);
    }

    public void showNavIcon() {
        menuIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Records EULA and privacy-policy conditions as accepted through the Calldorado API using the
     * application instance. Any throwable is reported to Crashlytics, so onCreate continues.
     */
    public final void acceptConsents() {
        try {
            Map<Calldorado.Condition, Boolean> conditions = new HashMap<>();
            conditions.put(Calldorado.Condition.EULA, true);
            conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);

            Calldorado.recordConditions(CdwApp.getInstance(), conditions);

            Calldorado.setConsentFlag(CdwApp.getInstance(), !Calldorado.getConsentFlag(CdwApp.getInstance()));
        } catch (Throwable e) {
            Crashlytics.recordException(e);
        }
    }

    /**
     * Keeps the drawer above the navigation bar. The drawer's parent must give MarginLayoutParams;
     * left, top and right margins are reset to zero.
     */
    public final void setDrawerBottomMargin(int bottomPx) {
        if (drawerLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) drawerLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, bottomPx);
            drawerLayout.requestLayout();
        }
    }

    public long getEditBeginMillis() {
        return editEventBeginMillis;
    }

    public void setEditBeginMillis(long millis) {
        editEventBeginMillis = millis;
    }

    public int getEditEventId() {
        return editEventId;
    }

    public void setEditEventId(int eventId) {
        editEventId = eventId;
    }

    /**
     * Provides a callback that's invoked when tasks started by this activity are completed
     *
     * @param success Indicates success of the task
     * @param taskId  Task identifier
     * @param dataSet Additional data set from the task
     */
    @Override
    public void onTaskResult(Boolean success, int taskId, Bundle dataSet) {
        // Any task id equal to PROGRESS_DIALOG_REQUEST_CODE closes the progress dialog before the
        // result is handled, whether or not it succeeded.
        if (taskId == PROGRESS_DIALOG_REQUEST_CODE) {
            dismissProgressDialog();
        }

        // Failed tasks skip every reload but still clear suppressReload below.
        if (success) {
            if (taskId == COUNT_RECORDS_REQUEST_CODE) {
                if (dataSet != null) {
                    // The bundle built by onRecordCountReady carries a RecordCount under this key;
                    // a null bundle leaves the cache untouched.
                    RecordCount cache = dataSet.getParcelable("RecordCount");
                    // update cached count
                    recordCount.copyFrom(cache);
                    // Copies the fresh count from the cache into selectedRecordCount.
                    refreshRecordCount();
                }
            } else {
                // Other successful tasks reload both pages and pass the task id as "action_code".
                // Delete, new event and exception results arrive here as INFO_REQUEST_CODE.
                Intent intent = new Intent();
                intent.putExtra("action_code", taskId);
                reloadFragments(intent);
                Timber.d("reloadFragments() called from onPostExecute()");
            }
        }

        // Reset on every path, including failures, so observers can reload again after this
        // activity's own write finishes.
        suppressReload = false;
    }

    /**
     * Uses the cached count when the application RecordCount is set. Otherwise it starts a
     * background count, which returns through onRecordCountReady and onTaskResult and then comes
     * back here.
     */
    public final void refreshRecordCount() {
        // update selected record count from cache
        if (recordCount.isSet()) {
            int recordCnt = recordCount.getCount();
            selectedRecordCount = recordCnt;
        } else {
            startCountRecords();
        }
    }

    /**
     * Opens the read-only event view with a haptic tap. isViewingEvent stays true until
     * onActivityResult sees EVENT_DETAILS_REQUEST_CODE come back.
     */
    public void openEventView(CountdownRecord record) {
        if (record != null) {
            HapticUtil haptic = new HapticUtil(this.getApplicationContext());
            haptic.click();

            Intent viewEventIntent = new Intent(CdwApp.getInstance(), EventViewActivity.class);
            viewEventIntent.putExtra("record_key", record);
            // The result comes back under EVENT_DETAILS_REQUEST_CODE, where copy, delete and edit
            // requests from the viewer are handled.
            this.startActivityForResult(viewEventIntent, EVENT_DETAILS_REQUEST_CODE);

            isViewingEvent = true;
        }
    }

    /**
     * Opens the editor for an existing record. scrollToLayout is passed through unchanged for the
     * editor to use, and a null record does nothing.
     */
    public void openEventDetails(CountdownRecord detailRecord, String scrollToLayout) {
        if (detailRecord != null) {
            Intent viewEventIntent = new Intent(CdwApp.getInstance(), EventDetailsActivity.class);
            viewEventIntent.putExtra("record_key", detailRecord);
            viewEventIntent.putExtra("scroll_to_layout_key", scrollToLayout);
            // Shares the wizard request code, so an OK result reloads both pages in
            // onActivityResult.
            this.startActivityForResult(viewEventIntent, REQUEST_CODE_WIZARD);
        }
    }

    /**
     * Main refresh entry: pushes data to both pages, then recounts records in the background.
     * Callers pass null when there is no action code.
     */
    public final void reloadFragments(Intent data) {
        onDataChanged(data);
        startCountRecords();
    }

    /**
     * Refreshes the list page first, then the calendar page, and sets isInForeground, which makes
     * content observers skip their next reload.
     */
    public final void onDataChanged(Intent data) {
        forwardIntentToFragment(data, PAGE_LIST);
        forwardIntentToFragment(data, PAGE_MONTH);
        isInForeground = true;
    }

    /**
     * Handles task ids delivered through notificationHandler. A sync completion reloads both
     * pages; an ad-finished notice is only logged when debugging.
     */
    @Override
    public void runPendingTask(int taskId) {
        // Pending task status callback
        if (taskId == TASK_SYNC_NEW_RECORDS) {
            if (LogConfig.debugEnabled) {
                Timber.d("SYNC_NEW_RECORDS - Done");
            }
            reloadFragments(null);
            Timber.d("reloadFragments() called from onPendingTaskStatus()");
        } else if (taskId == TASK_NOTIFY_MAIN_NATIVE_AD_FINISHED) {
            if (LogConfig.debugEnabled) {
                Timber.d("NOTIFY_MAIN_NATIVE_AD_FINISHED - Done");
            }
        }
    }

    /**
     * Pages that do not implement IHomeFragment, or that the adapter has not created yet, are
     * skipped.
     */
    public final void forwardIntentToFragment(Intent data, int pageIndex) {
        Fragment frag = fragmentAdapter.getFragment(pageIndex);
        if (frag instanceof IHomeFragment) {
            ((IHomeFragment) frag).refresh(data);
        }
    }

    /**
     * Counts records off the main thread with CalendarCountRunner and delivers the Integer result
     * to onRecordCountReady.
     */
    public final void startCountRecords() {
        TaskRunner runner = new TaskRunner();
        runner.submit(new CalendarCountRunner(), this::onRecordCountReady);
    }

    /**
     * Wraps the count in a new RecordCount and sends it through the normal task-result path, so
     * caching and refresh happen in one place.
     */
    public final void onRecordCountReady(Integer result) {
        // Results that arrive after the activity started finishing are dropped, so no UI is
        // touched on a closing screen.
        if (!isFinishing()) {
            Bundle resultData = new Bundle();
            RecordCount item = new RecordCount();
            item.setCount(result);
            resultData.putParcelable("RecordCount", item);
            onTaskResult(true, COUNT_RECORDS_REQUEST_CODE, resultData);
        }
    }

    /**
     * Runs the action chosen in DeleteDialog on the records in EventListFragment.sparseCache. Its
     * first entry must exist for the non-delete branches. suppressReload is raised first so
     * observers ignore the activity's own writes until onTaskResult clears it.
     */
    public final void performEventAction(int what, boolean isSend) {
        suppressReload = true;

        if (what == ACTION_DELETE_EVENTS) {
            // delete event or instance
            TaskRunner runner = new TaskRunner();
            // Deletes every cached selected record or instance in the background; onDeleteFinished
            // reports the outcome under INFO_REQUEST_CODE.
            runner.submit(new DeleteCalendarRunner(EventListFragment.sparseCache), this::onDeleteFinished);
        } else if (what == ACTION_NEW_EVENT) {
            // Only this branch shows the progress dialog; afterNewExceptionCreated dismisses it
            // once calendar changes stop arriving.
            showProgressDialog();

            // create exceptions
            CountdownRecord rec = (CountdownRecord) EventListFragment.sparseCache.valueAt(0);

            // create exception record
            TaskRunner runner = new TaskRunner();
            // Creates an exception for the first selected record only; other cached entries are
            // ignored in this branch.
            runner.submit(new NewExceptionRunner(rec), this::onNewExceptionFinished);
        } else {
            // set computed recurrence rule and refresh dates
            CountdownRecord rec = (CountdownRecord) EventListFragment.sparseCache.valueAt(0);
            // Cuts the recurrence rule using the selected occurrence's year, month, day and hour,
            // then recomputes the record's dates before saving it as a new event.
            rec.recurrenceRule = RRuleHelper.truncateRule(rec.recurrenceRule, rec.year, rec.month,
                    rec.day, rec.hour);
            rec.refreshDate();

            TaskRunner runner = new TaskRunner();
            runner.submit(new NewEventRunner(rec, null, null), this::onNewEventFinished);
        }

        // With isSend true, keepSelectionOpen is set before onListEmpty, so clearSelection
        // receives false while selection mode is still left.
        if (isSend) {
            keepSelectionOpen = true;
            onListEmpty();
        }
    }

    /**
     * Stores the result and defers completion by 4000 ms. Observers repost the same runnable on
     * each calendar change, so completion waits for the provider to go quiet.
     */
    public final void onNewExceptionFinished(Boolean result) {
        isCreatingException = result;
        // Example: result at 0 s schedules completion at 4 s; changes at 1 s and 3 s move it to 5
        // s and then 7 s.
        reloadHandler.postDelayed(newExceptionTask, 4000);
    }

    /**
     * Both completions report under INFO_REQUEST_CODE, which onTaskResult turns into a page reload
     * on success.
     */
    public final void onDeleteFinished(Boolean result) {
        if (!isFinishing()) {
            onTaskResult(result, INFO_REQUEST_CODE, null);
        }
    }

    public final void onNewEventFinished(Boolean result) {
        if (!isFinishing()) {
            onTaskResult(result, INFO_REQUEST_CODE, null);
        }
    }

    /**
     * Registers the three observers with descendant notifications on. Calendar observers need read
     * or write calendar permission, and the contacts observer needs read-contacts. Errors are
     * logged and do not stop onCreate or the permissions receiver.
     */
    public final void registerContentObservers() {
        // Observe calendar and contacts changes made outside the app
        try {
            // Either calendar permission is enough to register both calendar observers.
            if (Utils.hasPermission(this, Manifest.permission.READ_CALENDAR) ||
                    Utils.hasPermission(this, Manifest.permission.WRITE_CALENDAR)) {
                getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI,
                        true, eventsObserver);
                getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_EXCEPTION_URI,
                        true, exceptionsObserver);
            }
            if (Utils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI,
                        true, contactsObserver);
            }
        } catch (Exception e) {
            // Registration failures are logged only; the screen still works without change
            // updates.
            Timber.e(e);
        }
    }

    /**
     * Kept in a field so the same instance can be removed and reposted on reloadHandler.
     */
    public final Runnable newExceptionTask = this::afterNewExceptionCreated;

    /**
     * Final step of exception creation: dismisses the progress dialog, reports the stored result
     * unless finishing, and clears the flag so observers stop rescheduling.
     */
    public final void afterNewExceptionCreated() {
        Timber.d("%s", "afterNewExceptionCreated");
        dismissProgressDialog();
        if (!isFinishing()) {
            onTaskResult(isCreatingException, INFO_REQUEST_CODE, null);
        }
        // Cleared even when finishing, so a late observer change does not post this runnable
        // again.
        isCreatingException = false;
    }

    /**
     * Watches calendar events on the main thread through mainHandler.
     */
    public final ContentObserver eventsObserver = new ContentObserver(mainHandler) {
        // Returning true also delivers changes caused by this app's own writes.
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        // Each older overload forwards to the three-argument version, so all change paths share
        // one body.
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange, uri, 0);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri, int flags) {
            Timber.d("eventsContentObserver onChange() called");
            // While an exception is being created, each change pushes completion another 4000 ms
            // into the future.
            if (isCreatingException) {
                reloadHandler.removeCallbacks(newExceptionTask);
                reloadHandler.postDelayed(newExceptionTask, 4000);
            }
            // Reloads when neither suppressReload nor isInForeground is set, then sets
            // isInForeground so later changes skip reloading until onPause clears it.
            if (!suppressReload && !isInForeground) {
                isInForeground = true;
                reloadFragments(null);
                Timber.d("reloadFragments() called from eventsContentObserver");
                // Home-screen widgets are refreshed together with the in-app pages.
                WidgetListProvider.notifyDataChanged(CountdownWidget.this.getApplicationContext());
            }
        }
    };

    /**
     * Same logic as eventsObserver, applied to calendar exception rows.
     */
    public final ContentObserver exceptionsObserver = new ContentObserver(mainHandler) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange, uri, 0);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri, int flags) {
            Timber.d("eventsExceptionContentObserver onChange() called");
            if (isCreatingException) {
                reloadHandler.removeCallbacks(newExceptionTask);
                reloadHandler.postDelayed(newExceptionTask, 4000);
            }
            if (!suppressReload && !isInForeground) {
                isInForeground = true;
                reloadFragments(null);
                Timber.d("reloadFragments() called from eventsExceptionContentObserver");
                WidgetListProvider.notifyDataChanged(CountdownWidget.this.getApplicationContext());
            }
        }
    };

    /**
     * Contacts changes only invalidate cached contact data; no page reload is triggered.
     */
    public final ContentObserver contactsObserver = new ContentObserver(mainHandler) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange, uri, 0);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri, int flags) {
            Timber.d("contactsContentObserver onChange() called");
            // Clearing the whole map makes the next contact lookup read fresh data.
            ContactsCachedDataMap.getInstance().clear();
        }
    };

    /**
     * Called from onDestroy. Any exception, for example from an observer that was never
     * registered, is logged and ignored.
     */
    public final void unregisterContentObservers() {
        try {
            getContentResolver().unregisterContentObserver(eventsObserver);
            getContentResolver().unregisterContentObserver(exceptionsObserver);
            getContentResolver().unregisterContentObserver(contactsObserver);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app reach these receivers.
     * They stay registered until onDestroy.
     */
    public final void registerReceivers() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(permissionsReceiver,
                        new IntentFilter(PermissionsActivity.GRANTED_ACTION));

        LocalBroadcastManager.getInstance(this).registerReceiver(paymentReceiver, new IntentFilter("refresh_gui_broadcast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(privacyReceiver, new IntentFilter("PRIVACY_OPTIONS_REQUIREMENT_STATUS"));
    }

    /**
     * Counterpart of registerReceivers, called from onDestroy; failures are logged only.
     */
    public final void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionsReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(privacyReceiver);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Slides the footer on or off screen. Calls that repeat the current direction are ignored
     * unless forced.
     */
    public void animateFooter(final boolean footerVisible, boolean forceAnimation) {
        if (footerLayout == null) return;
        // forceAnimation is used by the pre-draw retry below, because footerVisible has already
        // been updated before the retry runs.
        if (this.footerVisible == footerVisible && !forceAnimation) {
            return;
        }

        // Updated before the height check so a deferred retry and a new call agree on the target
        // state.
        this.footerVisible = footerVisible;

        // Height in pixels; it is zero before the first layout pass.
        int scrollOffset = footerLayout.getHeight();

        // With no height yet, the animation waits for the next pre-draw, when the real height is
        // known.
        if (scrollOffset == 0 && !forceAnimation) {
            ViewTreeObserver viewTreeObserver = footerLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // One-shot listener: it removes itself and then re-enters with forceAnimation
                // true.
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver obs = footerLayout.getViewTreeObserver();
                        if (obs.isAlive()) {
                            obs.removeOnPreDrawListener(this);
                        }
                        // Uses the captured parameter, not the field, so a newer call could
                        // already have changed footerVisible.
                        animateFooter(footerVisible, true);
                        return true;
                    }
                });
                return;
            }
        }

        // Hiding moves the footer down by its height plus its bottom margin, so it clears the
        // screen edge completely.
        int footerMargin = getFooterMargin();
        // Example: height 56px and bottom margin 40px give a translation of 96px when hidden, and
        // 0 when shown.
        int footerOffset = footerVisible ? 0 : scrollOffset + footerMargin;

        // The animation runs for 250 ms with accelerate-decelerate easing; translation is
        // absolute, so repeated calls do not accumulate.
        ViewPropertyAnimator.animate(footerLayout).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(250).translationY(footerOffset);
    }

    /**
     * Returns zero when the footer is missing or its layout params carry no margins.
     */
    public final int getFooterMargin() {
        int footerMargin = 0;
        if (footerLayout != null) {
            ViewGroup.LayoutParams lp = footerLayout.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                footerMargin = mlp.bottomMargin;
            }
        }
        return footerMargin;
    }

    /**
     * Opens the editor with copies of a record, its reminders and its attendees, marked as a copy
     * with "copy_record_key". A null record does nothing.
     */
    public void copyEvent(final CountdownRecord sourceRecord, final ArrayList<NotificationRecord> sourceNotifications,
                             final ArrayList<AttendeeData> sourceAttendees) {
        if (sourceRecord != null) {
            Intent viewEventIntent = new Intent(CdwApp.getInstance(), EventDetailsActivity.class);
            // The record is copied so the editor's changes cannot alter the caller's instance.
            CountdownRecord countdownRecord = new CountdownRecord();
            countdownRecord.copyFrom(sourceRecord);
            viewEventIntent.putExtra("record_key", countdownRecord);
            viewEventIntent.putExtra("copy_record_key", true);

            if (sourceNotifications != null && !sourceNotifications.isEmpty()) {
                ArrayList<NotificationRecord> notifies = new ArrayList<>();
                for (NotificationRecord row : sourceNotifications) {
                    // Each reminder is rebuilt against the copied record's eventId before the
                    // other fields are copied over.
                    NotificationRecord newNotification = new NotificationRecord(countdownRecord.eventId);
                    newNotification.copyFrom(row);
                    notifies.add(newNotification);
                }
                viewEventIntent.putParcelableArrayListExtra("record_notifications_key", notifies);
            }

            // Empty or null lists are left out of the intent altogether, rather than sent empty.
            if (sourceAttendees != null && !sourceAttendees.isEmpty()) {
                ArrayList<AttendeeData> listItem = new ArrayList<>();
                for (AttendeeData row : sourceAttendees) {
                    if (row != null) {
                        // Attendees keep name, email, status and relationship. Ids are -1, and
                        // null rows are skipped.
                        AttendeeData attendee = new AttendeeData(-1L, -1L,
                                row.getName(), row.getEmail(), row.getStatus(), row.getRelationship());
                        listItem.add(attendee);
                    }
                }
                viewEventIntent.putParcelableArrayListExtra("record_attendees_key", listItem);
            }

            // Launched with the wizard request code, so saving the copy reloads both pages.
            this.startActivityForResult(viewEventIntent, REQUEST_CODE_WIZARD);
        }
    }

    /**
     * Shows a cancelable-flag progress dialog under a fixed tag, which dismissProgressDialog uses
     * to find it again.
     */
    public final void showProgressDialog() {
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialog = ProgressFragmentDialog.newInstance(0,
                R.string.dl, true);
        dialog.show(manager, "progress_dialog_tag");
    }

    /**
     * Looks the dialog up by tag and does nothing if it is absent or of another type.
     */
    public final void dismissProgressDialog() {
        FragmentManager manager = getSupportFragmentManager();

        Fragment prev = manager.findFragmentByTag("progress_dialog_tag");
        if (prev instanceof ProgressFragmentDialog) {
            DialogFragment progressDialog = (ProgressFragmentDialog) prev;
            // dismissAllowingStateLoss still works after state is saved, for example when a
            // delayed completion lands while the activity is in the background.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Wired to the header navigation frame; toggles between the tab row and the search bar.
     */
    private void onSearchToggleClick(View view) {
        toggleSearchBar();
    }

    /**
     * The tab handlers only move the pager; styling follows in pageChangeCallback.
     */
    private void onFirstTabClick(View view) {
        if (currentPage != PAGE_MONTH && pager != null) {
            pager.setCurrentItem(PAGE_MONTH);
        }
    }

    private void onSecondTabClick(View view) {
        if (currentPage != PAGE_LIST && pager != null) {
            pager.setCurrentItem(PAGE_LIST);
        }
    }

    /**
     * Wired to the header frame; starts a new event, pre-dated when the calendar page is showing.
     */
    public final void onAddEventClick(View view) {
        openNewEvent();
    }

    /**
     * R.id.e1 is the toolbar frame and opens the drawer. R.id.S0 is the selection bar's action
     * button and starts deletion. Other ids reach the list fragment but do nothing.
     */
    public final void onRecordMenuClick(View view) {
        int id = view.getId();
        if (id == R.id.e1) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            Fragment f = fragmentAdapter.getFragment(PAGE_LIST);
            if(f instanceof EventListFragment) {
                EventListFragment agenda = (EventListFragment) f;
                if(agenda != null) {
                    CountdownRecyclerViewAdapter adapter = agenda.getCountdownAdapter();
                    if(adapter != null) {
                        if(id == R.id.S0) {
                            SparseArray<CountdownRecord> list = adapter.getSelectedRecords();
                            // Takes a clone of the adapter's selection into the static cache, so
                            // later adapter changes cannot alter what performEventAction acts on.
                            EventListFragment.sparseCache = list.clone();
                            int cnt = (EventListFragment.sparseCache != null) ? EventListFragment.sparseCache.size() : 0;
                            if (cnt > 0) {
                                CountdownRecord rec = (CountdownRecord) EventListFragment.sparseCache.valueAt(0);
                                if (rec != null) {
                                    // The dialog is built from the first selected record's
                                    // repeating value only, even when several records are
                                    // selected.
                                    showDeleteDialog(rec.repeating);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the repeat-choice dialog with this activity as listener. An existing dialog under the
     * same tag blocks a second one, and show errors are logged only.
     */
    public final void showDeleteDialog(int repeating) {
        if ((DeleteDialog) getSupportFragmentManager().findFragmentByTag("DeleteDialog") == null) {
            try {
                DeleteDialog dialog = DeleteDialog.newInstance(repeating);
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "DeleteDialog");
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Closing clears the text, which fires searchWatcher and resets both pages' filters. Opening
     * hides the tabs, focuses the field and asks for the soft keyboard.
     */
    public final void toggleSearchBar() {
        if (searchBarLayout != null) {
            if (searchBarLayout.getVisibility() == View.VISIBLE) {
                // The bar is hidden before the text is cleared, so the watcher's reload happens
                // with the tabs already back.
                resetSearchBar();
                searchEditText.setText("");
                searchEditText.clearFocus();
            } else {
                firstTabLayout.setVisibility(View.GONE);
                secondTabLayout.setVisibility(View.GONE);
                searchBarLayout.setVisibility(View.VISIBLE);

                searchEditText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT only asks for the keyboard; the system may decline.
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * With empty text the tabs come back and the hint is reset. With text, the search bar stays in
     * place of the tabs.
     */
    public final void refreshSearchBar() {
        if (searchBarLayout != null) {
            if (TextUtils.isEmpty(searchEditText.getText())) {
                setSearchHint();
                resetSearchBar();
                return;
            }
            firstTabLayout.setVisibility(View.GONE);
            secondTabLayout.setVisibility(View.GONE);
            searchBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view is null-checked, so this can run before every view has been found.
     */
    public final void resetSearchBar() {
        if (firstTabLayout != null) {
            firstTabLayout.setVisibility(View.VISIBLE);
        }
        if (secondTabLayout != null) {
            secondTabLayout.setVisibility(View.VISIBLE);
        }
        if (searchBarLayout != null) {
            searchBarLayout.setVisibility(View.GONE);
        }
    }

    public MontserratEditText getSearchEditText() {
        return searchEditText;
    }

    /**
     * The pending page switch is set by the month row in the drawer; fragments clear it here.
     */
    public void clearPendingPageSwitch() {
        pendingPageSwitch = false;
    }

    public boolean isPendingPageSwitch() {
        return pendingPageSwitch;
    }

    public boolean isViewingEvent() {
        return isViewingEvent;
    }

    /**
     * Requires phone-state, read-calendar and write-calendar permissions plus draw-over-apps. If
     * any is missing, it launches PermissionsActivity and returns false. A cancelled result there
     * finishes this activity.
     */
    public final boolean checkPermissions() {
        boolean hasPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        boolean hasWriteCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        // Draw-over-apps is a special permission that checkSelfPermission cannot report, so
        // Settings.canDrawOverlays is checked instead.
        boolean hasDisplayOverAppsPermission = Settings.canDrawOverlays(this);

        if (hasPhoneStatePermission && hasCalendarPermission && hasWriteCalendarPermission && hasDisplayOverAppsPermission) {
            return true;
        }
        Intent permissionsIntent = new Intent(this, PermissionsActivity.class);
        this.startActivityForResult(permissionsIntent, PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * On each touch-down outside the focused EditText's on-screen rectangle, focus is cleared and
     * the keyboard hidden. The event is still passed on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // hide the keyboard when touching outside the focused text field
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                Rect rect = new Rect();
                currentFocus.getGlobalVisibleRect(rect);
                // Raw coordinates are used because getGlobalVisibleRect gives screen-relative
                // bounds.
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    currentFocus.clearFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Syncs the drawer toggle with the drawer state after restoration, as ActionBarDrawerToggle
     * requires.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Loads calendar accounts in the background and hands them to onAccountsLoaded.
     */
    public final void loadCalendarAccountsTask() {
        TaskRunner runner = new TaskRunner();
        runner.submit(new CalendarAccountsRunner(this), this::onAccountsLoaded);
    }

    /**
     * Shows the account section only when there is more than one account; with none or one, the
     * header stays hidden and the list is not rebuilt.
     */
    public final void onAccountsLoaded(CalendarAccountsData results) {
        if (results != null && results.getAccounts().size() > 1) {
            accounts = results.getAccounts();
            selectedAccountCount = results.getTotalCount();
            rebuildAccountList();
            if (accountsHeader != null) {
                accountsHeader.setVisibility(View.VISIBLE);
            }
        } else {
            if (accountsHeader != null) {
                accountsHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds every row from accounts, so each row's locked or unlocked state matches the current
     * selectedAccountCount.
     */
    public final void rebuildAccountList() {
        if (accountListLayout != null) {
            accountListLayout.removeAllViews();
        }

        for (CalendarAccount item : accounts) {
            addAccountRow(item);
        }
    }

    public final void addAccountRow(CalendarAccount account) {
        // The row is inflated without attaching, so it is added only once at the end, and only
        // when the list layout exists.
        View view = inflater.inflate(R.layout.a, accountListLayout, false);
        AccountRowHolder holder = new AccountRowHolder();
        holder.container = (LinearLayout) view.findViewById(R.id.e);
        holder.checkBox = (CheckBox) view.findViewById(R.id.f);
        holder.title = (MontserratTextView) view.findViewById(R.id.g);
        // fill the layout with data
        holder.title.setText(account.name);
        // disable a single visible account check box
        if (selectedAccountCount == 1 && account.visible) {
            // The locked row gets no listener and no tag, so neither a click nor
            // checkedChangeListener can turn it off.
            holder.container.setEnabled(false);
            holder.container.setOnClickListener(null);
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
            // The listener is removed before and after setChecked so changing the state here
            // cannot fire checkedChangeListener.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.title.setEnabled(false);
            holder.title.setAlpha(0.5f);
        } else {
            // Unlocked rows route clicks to rowClickListener, where the container id toggles the
            // row's checkbox.
            holder.container.setOnClickListener(rowClickListener);
            holder.container.setEnabled(true);
            holder.checkBox.setChecked(account.visible);
            holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            holder.checkBox.setEnabled(true);
            holder.title.setAlpha(1.0f);
            holder.title.setEnabled(true);
            // The helper pairs the account with its checkbox and is stored as the row's tag for
            // both click paths.
            AccountRowHelper helper = new AccountRowHelper(account, holder.checkBox);
            view.setTag(helper);

        }

        if (accountListLayout != null) {
            accountListLayout.addView(view);
        }
    }

    /**
     * One listener for drawer rows, account rows and the premium row, dispatched by view id. Most
     * branches end by closing the drawer after 100 ms. The select-all and account-row branches
     * return early and leave it open.
     */
    public final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Month view: if it is not already selected, it stores the choice, swaps in a month
            // fragment, raises pendingPageSwitch and jumps without animation. Otherwise it scrolls
            // there with animation.
            if (id == R.id.R4) {
                // month
                int current = MainAppData.getInstance().getSelectedCalendarView();
                if (current != CalendarView.MONTH.getValue()) {
                    pendingPageSwitch = true;
                    MainAppData.getInstance().setSelectedCalendarView(CalendarView.MONTH.getValue());
                    // switch fragment
                    fragmentAdapter.replaceFragment(PAGE_MONTH, EventMonthFragment.newInstance());
                    // Posted so the jump runs after the adapter has taken in the replaced
                    // fragment.
                    pager.post(() -> {
                        pager.setCurrentItem(PAGE_MONTH, false);
                    });
                } else {
                    pager.setCurrentItem(PAGE_MONTH, true);
                }
            } else if (id == R.id.S4) {
                // week
                int current = MainAppData.getInstance().getSelectedCalendarView();
                // The week and day branches both install EventWeekFragment and differ only in the
                // view value stored in MainAppData.
                if (current != CalendarView.WEEK.getValue()) {
                    MainAppData.getInstance().setSelectedCalendarView(CalendarView.WEEK.getValue());
                    // switch fragment
                    fragmentAdapter.replaceFragment(PAGE_MONTH, EventWeekFragment.newInstance());
                    pager.post(() -> {
                        pager.setCurrentItem(PAGE_MONTH, false);
                    });
                } else {
                    pager.setCurrentItem(PAGE_MONTH, true);
                }
            } else if (id == R.id.Q4) {
                // day
                int current = MainAppData.getInstance().getSelectedCalendarView();
                if (current != CalendarView.DAY.getValue()) {
                    MainAppData.getInstance().setSelectedCalendarView(CalendarView.DAY.getValue());
                    // switch fragment
                    fragmentAdapter.replaceFragment(PAGE_MONTH, EventWeekFragment.newInstance());
                    pager.post(() -> {
                        pager.setCurrentItem(PAGE_MONTH, false);
                    });
                } else {
                    pager.setCurrentItem(PAGE_MONTH, true);
                }
            } else if (id == R.id.m2) {
                // Toggling the checkbox fires its own listener, which saves the preference and
                // reloads through onPreferenceChanged.
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
                }
                return;
            } else if (id == R.id.m5) {
                openThemeSelector();
            } else if (id == R.id.z5) {
                // An OK result from PremiumActivity starts the purchase flow in onActivityResult.
                startActivityForResult(new Intent(CountdownWidget.this, PremiumActivity.class), PAYMENT_REQUEST_CODE);
            } else if (id == R.id.n4) {
                AppRater.getInstance().showRatingDialog(CountdownWidget.this, false);
            } else if (id == R.id.i0) {
                sendFeedbackEmail();
            } else if (id == R.id.d0) {
                Intent intent = new Intent(CountdownWidget.this, LanguageSelectorActivity.class);
                // Handled by onLanguageResult, which recreates the activity when the language
                // changes.
                languageLauncher.launch(intent);
            } else if (id == R.id.Y) {
                try
                {
                    // Errors from the settings screen are reported to Crashlytics instead of
                    // crashing the drawer.
                    Calldorado.openSettings(CountdownWidget.this);
                } catch (Throwable throwable) {
                    Crashlytics.recordException(throwable);
                }
            } else if (id == R.id.F4) {
                ConsentHelper.showPrivacyOptions(CountdownWidget.this);
            } else if (id == R.id.i4) {
                CookiePolicy.openPrivacyPolicy(CountdownWidget.this);
            } else if (id == R.id.e) {
                // Account rows are matched by the container id and find their checkbox through the
                // tag set in addAccountRow.
                AccountRowHelper helper = (AccountRowHelper) view.getTag();
                if (helper != null && helper.getCheckBox() != null) {
                    helper.getCheckBox().setChecked(!helper.getCheckBox().isChecked());
                }
                return;
            }

            // The 100 ms delay lets the click register before the drawer starts closing.
            drawerLayout.postDelayed(() -> {
                drawerLayout.closeDrawers();
            }, 100);
        }
    };


    /**
     * Persists an account's visibility change, keeps selectedAccountCount in step, rebuilds rows
     * when the lock state must change, and reloads pages and widgets.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            // The helper is read from the checkbox's parent tag; rows without a helper are
            // ignored.
            View parent = (View) checkBox.getParent();
            if (parent != null) {
                AccountRowHelper holder = (AccountRowHelper) parent.getTag();
                if (holder != null && holder.getAccount() != null) {
                    // Accounts are matched by id and the first match is updated.
                    for (CalendarAccount item : accounts) {
                        if (item.id == holder.getAccount().id) {
                            item.visible = isChecked;
                            break;
                        }
                    }
                    // The whole account list is saved as JSON, so MainAppData holds every
                    // account's visibility, not only the one changed.
                    Gson gson = new Gson();
                    MainAppData.getInstanceWithContext(CountdownWidget.this)
                            .setCalendarAccounts(gson.toJson(accounts));
                    if (isChecked) {
                        // Example: with two visible accounts, unchecking one drops the count to 1
                        // and rebuilds, locking the last visible row. Checking another then raises
                        // the count to 2 and rebuilds to unlock it. Going from 3 to 2 does not
                        // rebuild.
                        selectedAccountCount += 1;
                        // reload list to update enabled state and listeners
                        if (selectedAccountCount == 2) {
                            rebuildAccountList();
                        }
                    } else {
                        selectedAccountCount -= 1;
                        // reload list to update disabled state and listeners
                        if (selectedAccountCount == 1) {
                            rebuildAccountList();
                        }
                    }
                    // Pages reload on every change so events from hidden calendars disappear at
                    // once.
                    reloadFragments(null);

                    WidgetListProvider.notifyDataChanged(CountdownWidget.this.getApplicationContext());
                }
            }
        }
    };

    /**
     * Builds a plain-text body with device model, OS release and API level, and app version with
     * the UI language, then opens an email chooser. Any failure is logged only.
     */
    public void sendFeedbackEmail() {
        try {

            PackageInfo packageInfo = null;
            try {
                Context context = getApplication();
                // A missing package only drops the version line; the email is still sent.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e, "getPackageInfo");
            }

            String bodyMail = "";

            bodyMail += "App: Calendar";

            bodyMail += "\nModel :" + Build.MODEL;
            bodyMail += "\nOSVer: " + Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.SDK_INT + ")";
            if (packageInfo != null) {
                Resources resources = getResources();
                Configuration conf = resources.getConfiguration();
                // Reads the language code of the current resource configuration, for example "en",
                // for the version line.
                String language = conf.locale.getLanguage();
                bodyMail += "\nAppVer: " + packageInfo.versionName + " (" + language + ")";
            }

            bodyMail += "\n\n";

            // This SENDTO intent with a bare mailto URI serves only as the selector below.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));

            Intent mailsend = new Intent(Intent.ACTION_SEND);

            String[] recipients = {"support@mail.example"};
            mailsend.putExtra(Intent.EXTRA_EMAIL, recipients);
            mailsend.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.c));
            mailsend.putExtra(Intent.EXTRA_TEXT, bodyMail);
            // With the mailto selector, the chooser lists email apps while the ACTION_SEND intent
            // still carries recipients, subject and body.
            mailsend.setSelector(intent);

            startActivity(Intent.createChooser(mailsend, getString(R.string.i)));
        } catch (Exception e) {
            Timber.e(e, "sendMail");
        }
    }

    /**
     * Back goes through one layer per press. First it closes the drawer, then leaves selection
     * mode, then clears search text or focus, then closes the search bar, then lets the current
     * page handle it. Only after that does it show the exit dialog or finish.
     */
    public void handleBack() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        // Selection mode is left through onListEmpty, which also restores the search bar and
        // footer.
        if (inSelectionMode) {
            onListEmpty();
            return;
        }
        // Text made only of spaces counts as empty after trimming, so it falls to the focus check
        // instead of being cleared.
        if (searchEditText != null && searchEditText.getText() != null) {
            String searchingText = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(searchingText)) {
                // 🧹 Scenario 1: Clear search text and reset search bar
                searchEditText.setText("");
                searchEditText.clearFocus();
                resetSearchBar();
                return;
            } else if (searchEditText.hasFocus()) {
                // 🔍 Scenario 2: No text but still focused → just reset without clearing
                searchEditText.clearFocus();
                resetSearchBar();
                return;
            }
        }
        // An open search bar with no text and no focus is closed through toggleSearchBar.
        if (searchBarLayout != null && searchBarLayout.getVisibility() == View.VISIBLE) {
            toggleSearchBar();
            return;
        }

        // A false result from the adapter stops here, so the page keeps the back press for itself.
        if (!fragmentAdapter.handleBackPressed(pager.getCurrentItem())) {
            return;
        }

        // When getExitPelririxAdNew returns 1, the exit activity is shown and onExitResult
        // finishes only on RESULT_OK. Any other value finishes at once.
        if (MainAppData.getInstanceWithContext(this).getExitPelririxAdNew() == 1) {
            showExitDialog();
        } else {
            this.finish();
        }
    }

    /**
     * Runs after PermissionsActivity reports a grant. It reloads pages, resets alarms, registers
     * the observers that needed permissions and loads accounts one second later.
     */
    public final BroadcastReceiver permissionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (LogConfig.debugEnabled) {
                Timber.d("Permissions granted message received!");
            }
            reloadFragments(null);
            try {
                Calldorado.setConsentFlag(CountdownWidget.this, !Calldorado.getConsentFlag(CountdownWidget.this));
            } catch (Throwable e) {
                Crashlytics.recordException(e);
            }
            resetAlarms();
            registerContentObservers();
            // The one-second delay matches the delayed account load in onCreate.
            mainHandler.postDelayed(() -> loadCalendarAccountsTask(), 1000);
        }
    };

    /**
     * Refreshes the premium row whenever a payment update is broadcast inside the app.
     */
    public final BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("Payment status broadcast received");
            updatePremiumUi();
        }
    };

    /**
     * Shows the privacy-options row when the broadcast's flag is true and hides it otherwise. A
     * missing extra counts as false.
     */
    public final BroadcastReceiver privacyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("Privacy options status message received!");
            // set privacy options button visibility
            if (intent != null && privacyOptionsLayout != null) {
                boolean required = intent.getBooleanExtra("PRIVACY_OPTIONS_REQUIRED", false);
                privacyOptionsLayout.setVisibility(required ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Opens the editor with a new record. On the calendar page with a month fragment and a
     * selected day, it starts on that day and ends one hour later.
     */
    public final void openNewEvent() {
        CountdownRecord record = new CountdownRecord();

        // build new event intent
        Intent newEventIntent = new Intent(CdwApp.getInstance(), EventDetailsActivity.class);
        // On the list page, or with a week or day fragment, the record keeps its default date.
        int page = this.currentPage;
        if (page == PAGE_MONTH) {
            // event set on this date
            Fragment fragment = fragmentAdapter.getFragment(PAGE_MONTH);
            if (fragment instanceof EventMonthFragment) {
                EventMonthFragment monthFragment = (EventMonthFragment) fragment;
                // set date to new event
                int day = monthFragment.getSelectedDay();
                // A negative selected day means none is chosen, so the defaults stay.
                if (day >= 0) {
                    record.setDate(monthFragment.getYear(), monthFragment.getMonth(), day);
                    // record.month is zero-based while LocalDateTime months start at 1, hence the
                    // +1 here and the -1 when storing the end.
                    LocalDateTime end = LocalDateTime.of(record.year, record.month + 1,
                            record.day, record.hour, 0).plusHours(1);
                    // Example: 31 March (stored month 2) at hour 23 plus one hour gives 1 April
                    // 00:00, stored as month 3, day 1, hour 0.
                    record.setEndDateTime(end.getYear(), end.getMonthValue() - 1,
                            end.getDayOfMonth(), end.getHour(), 0);
                }
            }
        }
        newEventIntent.putExtra("record_key", record);
        this.startActivityForResult(newEventIntent, REQUEST_CODE_WIZARD);
    }

    /**
     * Asks NotificationService to cancel and restart all alarms in one job, so reminders match the
     * current data and settings.
     */
    public final void resetAlarms() {
        Intent intent = new Intent();
        intent.putExtra("start_all_alarms_key", true);
        intent.putExtra("cancel_all_alarms_key", true);
        NotificationService.dispatchWork(this, intent);
    }

    /**
     * Sets the search field's hint from a string resource. It does nothing until the field has
     * been found.
     */
    public final void setSearchHint() {
        TextView searchTextView = getSearchEditText();   // must still be a TextView/AppCompatEditText
        if (searchTextView == null) return;

        searchTextView.setHint(R.string.Fl);
    }

    // ===================== Activity lifecycle =====================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and before any view is inflated.
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        // Resolves theme colors and applies the theme before setContentView, so the layout
        // inflates with it.
        loadThemeColors();

        // A null saved state means a fresh start, not a recreate after rotation, theme or language
        // change.
        isFirstCreate = (savedInstanceState == null);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A notification launch carries an alarm id used to reset its snooze entry; a missing id
        // reads as 0 and does nothing.
        if (extras != null) {
            int alarmId = extras.getInt("notification_id_key", 0);
            handleNotificationIntent(alarmId, intent);
        }

        // Captured before setWizardFinished, so the ad condition at the end of onCreate still sees
        // the first-run state.
        boolean wizardFinished = AppLifeManager.isWizardFinished();
        if (!AppLifeManager.isWizardFinished()) {
            // The wizard flag is set as soon as the welcome screen starts, not when it returns.
            startActivityForResult(new Intent(this, WelcomeActivity.class), REQUEST_CODE_WIZARD);
            AppLifeManager.setWizardFinished();
            // Language Selector
            if(MainAppData.getInstance().getLanguageSelectorPelririxAd() == 1){
                Intent intentLang = new Intent(this, LanguageSelectorActivity.class);
                languageLauncher.launch(intentLang);
            }

        }

        String currentLocale = MainAppData.getInstance().getLocaleApp();
        // Applied before setContentView so the inflated layout uses the saved language's
        // resources.
        if(currentLocale != null && !currentLocale.isEmpty()) this.setAppLocale(currentLocale);

        setContentView(com.dorsalia.events.planner.calendar.R.layout.J);

        inflater = getLayoutInflater();

        headerLayout = findViewById(com.dorsalia.events.planner.calendar.R.id.u);
        footerLayout = findViewById(com.dorsalia.events.planner.calendar.R.id.V1);

        // Hides the header and places the footer before the other views are wired up.
        initFooter();

        searchBarLayout = findViewById(com.dorsalia.events.planner.calendar.R.id.g1);

        toolbarLayout = findViewById(com.dorsalia.events.planner.calendar.R.id.e1);
        // The toolbar frame and the action-mode button share recordMenuClickListener.
        toolbarLayout.setOnClickListener(recordMenuClickListener);
        selectionBar = findViewById(com.dorsalia.events.planner.calendar.R.id.T0);
        selectionCountView = findViewById(com.dorsalia.events.planner.calendar.R.id.U0);
        FrameLayout actionModeNextButton = findViewById(com.dorsalia.events.planner.calendar.R.id.S0);
        actionModeNextButton.setOnClickListener(recordMenuClickListener);

        firstTabLayout = findViewById(com.dorsalia.events.planner.calendar.R.id.d3);
        secondTabLayout = findViewById(com.dorsalia.events.planner.calendar.R.id.k3);

        firstTabLayout.setOnClickListener(this::onFirstTabClick);
        secondTabLayout.setOnClickListener(this::onSecondTabClick);

        menuIcon = findViewById(com.dorsalia.events.planner.calendar.R.id.W);

        pager = findViewById(com.dorsalia.events.planner.calendar.R.id.W3);
        if (pager != null) {
            fragmentAdapter = new DynamicFragmentAdapter(this);
            pager.setAdapter(fragmentAdapter);
            // Swiping is off; pages change only through tab clicks, drawer rows and code.
            pager.setUserInputEnabled(false);
            pager.registerOnPageChangeCallback(pageChangeCallback);

            // Restores the page saved by pageChangeCallback. currentPage starts at 0, so only a
            // saved list page moves the pager.
            int sessionPage = MainAppData.getInstanceWithContext(this).getSelectedPage();
            if (currentPage != sessionPage) {
                pager.setCurrentItem(sessionPage, false);
            }
        }

        headerFrame = findViewById(R.id.T1);
        if (headerFrame != null) {
            // The header frame starts a new event through onAddEventClick.
            headerFrame.setOnClickListener(this::onAddEventClick);
        }

        headerIcon = findViewById(R.id.U1);
        toolbarIcon = findViewById(R.id.f1);
        menuActionIcon = findViewById(R.id.i1);

        FrameLayout headerNavFrame = findViewById(R.id.h1);
        headerNavFrame.setOnClickListener(this::onSearchToggleClick);

        firstTabIcon = findViewById(R.id.e3);
        firstTabLabel = findViewById(R.id.f3);
        secondTabIcon = findViewById(R.id.l3);
        secondTabLabel = findViewById(R.id.m3);

        searchEditText = findViewById(R.id.k1);
        // The watcher filters both pages as the text changes.
        searchEditText.addTextChangedListener(searchWatcher);

        FrameLayout drawerHeader = findViewById(R.id.g0);
        drawerHeader.setOnClickListener(this::closeDrawer);

        addIcon = findViewById(R.id.h0);

        appBarLayout = findViewById(R.id.D);
        drawerLayout = findViewById(R.id.d1);
        scrollView = findViewById(R.id.H2);

        // Apply theme colors
        applyAllThemes();

        // Set the default search hint only after layout is ready
        setSearchHint();

        // Opening does nothing extra, closing hides the menu icon, and sliding fades the icon in
        // with the slide offset.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.z, R.string.y) {
            @Override
            public void onDrawerOpened(View view) {}

            @Override
            public void onDrawerClosed(View drawerView) {
                hideNavIcon();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // A zero offset means fully closed, so the icon is hidden instead of drawn at
                // alpha 0.
                if (slideOffset > 0) {
                    applyDrawerSlideOffset(slideOffset);
                } else {
                    hideNavIcon();
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        int drawerColor = getResources().getColor(R.color.b0);
        drawerLayout.setScrimColor(drawerColor);

        // drawer menu items
        findViewById(R.id.R4).setOnClickListener(rowClickListener);   // month
        findViewById(R.id.S4).setOnClickListener(rowClickListener);   // week
        findViewById(R.id.Q4).setOnClickListener(rowClickListener);   // day
        findViewById(R.id.m2).setOnClickListener(rowClickListener);
        findViewById(R.id.m5).setOnClickListener(rowClickListener);
        findViewById(R.id.Y).setOnClickListener(rowClickListener);
        findViewById(R.id.d0).setOnClickListener(rowClickListener);
        findViewById(R.id.i4).setOnClickListener(rowClickListener);

        privacyOptionsLayout = findViewById(R.id.F4);
        // The privacy row is kept in a field because privacyReceiver toggles its visibility later.
        privacyOptionsLayout.setOnClickListener(rowClickListener);


        findViewById(R.id.n4).setOnClickListener(rowClickListener);
        findViewById(R.id.i0).setOnClickListener(rowClickListener);

        selectAllCheckBox = findViewById(R.id.n2);
        boolean isChecked = MainAppData.getInstanceWithContext(this).isShowHolidays();
        // The checkbox shows and stores the show-holidays setting. The listener is attached after
        // setChecked, so restoring the state does not trigger a reload.
        selectAllCheckBox.setChecked(isChecked);
        selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            onPreferenceChanged(buttonView, isChecked1);
        });

        //-----------------------------------
        premiumLayout = findViewById(R.id.z5);

        premiumIcon = findViewById(R.id.A5);
        premiumLabel = findViewById(R.id.B5);

        // Sets the premium row from the current billing state; paymentReceiver repeats this after
        // purchases.
        updatePremiumUi();

        accountsHeader = findViewById(R.id.i);
        // The account header and list start hidden; onAccountsLoaded shows the header when there
        // is more than one account.
        accountsHeader.setVisibility(View.GONE);

        accountListLayout = findViewById(R.id.d);
        accountListLayout.setVisibility(View.GONE);

        LinearLayout accountToggle = findViewById(R.id.j);
        accountToggle.setOnClickListener(this::onAccountsToggleClick);

        accountsIcon = findViewById(R.id.h);

        // Uses the application-level RecordCount from CdwApp, not a per-activity copy.
        recordCount = CdwApp.getInstance().getRecordCount();

        // Launch counting and the rating hook run only on a fresh creation, not on a recreate.
        if (isFirstCreate) {
            AppLifeManager.incrementLaunchCount();
            AppRater.getInstance().onAppLaunch(CountdownWidget.this);
        }

        if (isFirstCreate) {
            // The midnight update is scheduled one second later on notificationHandler.
            notificationHandler.postDelayed(this::scheduleMidnightUpdate, 1000);
        }

        acceptConsents();
        // The first-time flag is cleared before resetting alarms, so the full alarm reset runs
        // once per install.
        if (MainAppData.getInstanceWithContext(this).isFirstTime()) {
            MainAppData.getInstanceWithContext(this).markNotFirstTime();
            resetAlarms();
        }

        // May start PermissionsActivity. Accounts load here only if permissions are already
        // granted; otherwise permissionsReceiver loads them after the grant.
        hasPermissions = checkPermissions();

        if (hasPermissions) {
            mainHandler.postDelayed(this::loadCalendarAccountsTask, 1000);
        }

        // Insets are handled once on the decor view; see applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), this::onApplyWindowInsets);

        // Runs after the pager is set up because it may switch pages or open the editor.
        handleIntentExtras();
        registerReceivers();
        registerContentObservers();

        // Starts the consent request with this activity.
        ConsentHelper.requestConsent(this);
        loadCachesInBackground();

        // An enabled callback receives every back press, so handleBack must finish the activity
        // itself when nothing else takes the press.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };
        getOnBackPressedDispatcher().addCallback(onBackPressedCallback);

        // && binds tighter than ||, so ads start when this is the first run and the
        // language-selector value is 1, or whenever the exit value is 1. Example: wizard done,
        // language value 1, exit value 0 takes the else branch.
        if(!wizardFinished && MainAppData.getInstanceWithContext(this).getLanguageSelectorPelririxAd() == 1 || MainAppData.getInstanceWithContext(this).getExitPelririxAdNew() == 1){
            // Example: a configuration height of 800dp gives an ad height of 320.
            int adMaxHeight = (int) ((getResources().getConfiguration().screenHeightDp * 0.4f));
            InAppAdManager.getInstance().startAds(this, adMaxHeight);
        } else {
            try{
                // Turns off native ad preloading when ads are not started here; any error is
                // ignored.
                if(InAppAdManager.getInstance().adsSdk != null) InAppAdManager.getInstance().adsSdk.setNativeAdPreloading(false);
            }catch(Exception ignored){}
        }
    }

    /**
     * Sends the trimmed query to both pages when it differs from the last one sent. Only
     * onTextChanged does work.
     */
    public final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (searchEditText == null || searchEditText.getText() == null) {
                return;
            }
            String query = searchEditText.getText().toString().trim();
            // Example: going from "abc" to "abc " trims to the same query, so neither page
            // reloads.
            if (!searchQuery.equals(query)) {
                searchQuery = query;

                // Update both fragments' search states
                Fragment monthFragment = fragmentAdapter.getFragment(PAGE_MONTH);
                if (monthFragment instanceof EventMonthFragment) {
                    EventMonthFragment eventFrag = (EventMonthFragment) monthFragment;
                    eventFrag.setSearchQuery(query);
                    // The calendar page reloads its events; the list page restarts its loaders.
                    eventFrag.reloadEvents();
                }
                Fragment listFragment = fragmentAdapter.getFragment(PAGE_LIST);
                if (listFragment instanceof EventListFragment) {
                    EventListFragment eventFrag = (EventListFragment) listFragment;
                    eventFrag.setSearchQuery(query);
                    eventFrag.reloadLoaders();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Unregisters what onCreate registered, closes the billing connection and resets the static
     * suppressReload.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        unregisterContentObservers();
        BillingManager.getInstance().endConnection();
        // The flag is static, so it is reset here to keep a new instance from starting suppressed.
        suppressReload = false;
    }

    /**
     * Notification taps that reach a running instance get the same snooze handling as a fresh
     * launch.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            int alarmId = extras.getInt("notification_id_key", 0);
            handleNotificationIntent(alarmId, intent);
        }
    }

    /**
     * For a positive alarm id, it runs the snooze action on a background executor and sets that
     * id's entry in the stored snooze map to 0.
     */
    public final void handleNotificationIntent(int alarmId, Intent intent) {
        if (alarmId > 0) {
            FireAndForgetExecutor.execute(() -> {
                NotificationsHelper.handleSnoozeAction(intent);
            });

            // The map is loaded, changed and saved on the calling thread, apart from the
            // background snooze action.
            Map<Integer, Integer> map = NotificationsHelper.loadSnoozeMap();
            map.put(alarmId, 0);
            NotificationsHelper.saveSnoozeMap(map);
        }
    }

    /**
     * Unregisters the backup receiver registered in onResume, then clears isInForeground so the
     * next observer change can reload.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this.getApplicationContext());
        BackupBroadcastReceiver br = backupReceiver;
        if (br != null) {
            // Each resume creates a new receiver, so this unregister must stay paired with that
            // registration.
            lbm.unregisterReceiver(br);
        }
        super.onPause();
        isInForeground = false;
    }

    /**
     * Counts records and connects billing on each resume, and registers a new receiver for sync
     * and ad-finished broadcasts.
     */
    @Override
    public void onResume() {
        super.onResume();
        // isFirstCreate is never cleared, so an instance created without saved state recounts on
        // each resume when permissions are held. Other instances use the cached count.
        if (isFirstCreate) {
            if (hasPermissions) {
                startCountRecords();
            }
        } else {
            refreshRecordCount();
        }
        // The first resume creates the billing manager and connects with true; later resumes
        // reconnect with false.
        if (billingManager == null) {
            billingManager = BillingManager.getInstance();
            billingManager.startConnection(getApplicationContext(), true);
        } else {
            billingManager.startConnection(getApplicationContext(), false);
        }

        backupReceiver = new BackupBroadcastReceiver(notificationHandler);
        IntentFilter backupFilter = new IntentFilter("SYNC_NEW_RECORDS_KEY");
        backupFilter.addAction("MAIN_NATIVE_AD_FINISHED_KEY");
        // Registered on the application-context LocalBroadcastManager, matching the unregister in
        // onPause.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(backupReceiver, backupFilter);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // lock drawer menu when in action mode
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        // Unlocks the drawer when the action mode ends, undoing the lock applied at its start.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle in step with configuration changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Routes child-activity results: finish on an OK event view, sync reload, theme recreate,
     * reload after the wizard or editor, copy, delete or edit requests from the viewer, starting a
     * purchase, and finishing on cancelled permissions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for EVENT_VIEW_REQUEST_CODE finishes this activity.
        if (requestCode == EVENT_VIEW_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
                return;
            }
        } else if (requestCode == SYNC_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful sync result runs the same path as a sync broadcast, which reloads
                // both pages.
                runPendingTask(TASK_SYNC_NEW_RECORDS);
                return;
            }
        } else {
            // Any result from the event viewer ends the viewing state, OK or not.
            if (requestCode == EVENT_DETAILS_REQUEST_CODE) {
                isViewingEvent = false;
            }
            if (resultCode == Activity.RESULT_OK) {
                // recreate runs onCreate again, so the new theme is applied before the layout
                // inflates.
                if (requestCode == THEME_SELECTOR_REQUEST_CODE) {
                    // user has picked a different theme
                    recreate();  // must set style prior to inflate views
                    return;
                }
                // An OK result from the wizard, the new-event editor or the copy editor reloads
                // both pages and lifts any suppression.
                if (requestCode == REQUEST_CODE_WIZARD) {
                    // reload data
                    reloadFragments(null);
                    Timber.d("reloadFragments() called from onActivityResult()");
                    suppressReload = false;
                    return;
                }
                // The viewer returns the record it showed together with flags saying what to do
                // with it; a missing record ends handling.
                if (requestCode == EVENT_DETAILS_REQUEST_CODE && data != null) {
                    // fetch record set by EventViewActivity
                    CountdownRecord record = data.getParcelableExtra("record_key");
                    if (record == null) {
                        return;
                    }

                    // A copy request opens the editor again with the returned reminders and
                    // attendees.
                    if (data.getBooleanExtra("copy_record_key", false)) {
                        // clone new record
                        ArrayList<NotificationRecord> notifications = data.getParcelableArrayListExtra("record_notifications_key");
                        ArrayList<AttendeeData> attendees = data.getParcelableArrayListExtra("record_attendees_key");
                        copyEvent(record, notifications, attendees);
                        return;
                    }
                    if (data.getBooleanExtra("delete_record_key", false)) {
                        // The cache is replaced by this single record keyed by its eventId, so
                        // performEventAction acts on it alone.
                        EventListFragment.sparseCache = new SparseArray<>();
                        EventListFragment.sparseCache.put(record.eventId, record);
                        // do actions on selected records
                        int action = data.getIntExtra("events_for_deletion_key", -1);

                        // A missing action extra reads -1 and does nothing. isSend is false, so
                        // the list's selection state is left alone.
                        if (action >= 0) {
                            performEventAction(action, false);
                        }
                        return;
                    }

                    // With neither copy nor delete set, the returned record opens in the editor,
                    // scrolled to the section the viewer requested.
                    openEventDetails(record, data.getStringExtra("scroll_to_layout_key"));
                    return;
                }
                // After PremiumActivity returns OK, the "premium" purchase starts here.
                if (requestCode == PAYMENT_REQUEST_CODE) {
                    BillingManager.getInstance().startPayment(CountdownWidget.this, "premium");
                    return;
                }
            }

            // be sure to reset suppress state
            if (requestCode != THEME_SELECTOR_REQUEST_CODE && requestCode != REQUEST_CODE_WIZARD && requestCode != PAYMENT_REQUEST_CODE) {
                // A cancelled permissions screen closes the app, since checkPermissions found a
                // required permission missing.
                if (requestCode == PERMISSIONS_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
                    // user cancelled permission
                    finish();
                }
            } else if (requestCode == REQUEST_CODE_WIZARD) {
                // A non-OK wizard or editor result still lifts suppressReload.
                suppressReload = false;
            }
        }
    }

    /**
     * Saves the show-holidays setting, reloads pages, resets alarms and refreshes widgets, since
     * holidays affect all three.
     */
    public final void onPreferenceChanged(CompoundButton buttonView, boolean isChecked) {
        MainAppData.getInstanceWithContext(CountdownWidget.this).setShowHolidays(isChecked);
        reloadFragments(null);
        resetAlarms();
        WidgetListProvider.notifyDataChanged(getApplicationContext());
    }

    /**
     * Wired to the drawer header, so tapping it closes the drawer.
     */
    public final void closeDrawer(View view) {
        drawerLayout.closeDrawers();
    }

    /**
     * Runs the cache cleanup on a new plain thread each time it is called, off the main thread.
     */
    public final void loadCachesInBackground() {
        (new Thread(() -> {
            clearCaches();
        })).start();
    }

    /**
     * Trims the app's cache and drops the cached icon drawables if they have expired.
     */
    public final void clearCaches() {
        CacheUtils.trimCache(CountdownWidget.this);
        FontAwesomeCachedDrawableMap.getInstance().clearIfExpired();
    }

    /**
     * The exit dialog reports RESULT_OK to confirm leaving; any other result keeps the app open.
     */
    public final void onExitResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Premium users get an inert row tinted with the accent color and bold text. Others get a
     * clickable row that opens PremiumActivity through rowClickListener.
     */
    public final void updatePremiumUi() {
        if (BillingManager.getInstance().isPremium()) {
            // Premium active
            if (premiumLayout != null) {
                // The background and listener are removed so the row no longer looks or acts like
                // a button.
                premiumLayout.setBackground(null);
                premiumLayout.setOnClickListener(null);
                premiumLayout.setClickable(false);
                premiumLayout.setFocusable(false);
            }

            if (premiumIcon != null) {
                premiumIcon.setColorFilter(premiumColor);
            }

            if (premiumLabel != null) {
                premiumLabel.setText(R.string.hl);
                premiumLabel.setTextColor(premiumColor);
                premiumLabel.setTypeface(TypefaceUtils.getBoldTypeface(this));
            }
        } else {
            // Not premium
            if (premiumLayout != null) {
                // The click route goes through rowClickListener, where this layout's id launches
                // PremiumActivity.
                premiumLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.i));
                premiumLayout.setClickable(true);
                premiumLayout.setFocusable(true);
                premiumLayout.setOnClickListener(rowClickListener);
            }

            if (premiumIcon != null) {
                premiumIcon.clearColorFilter();
            }

            if (premiumLabel != null) {
                premiumLabel.setText(R.string.Rl);
                premiumLabel.setTextColor(ContextCompat.getColor(this, R.color.d));
                premiumLabel.setTypeface(TypefaceUtils.getRegularTypeface(this));
            }
        }
    }

    // ===================== THEMES =====================
    public final void loadThemeColors() {
        // Each color resource comes from AppThemeManager for the current theme. The fields are
        // read later by the apply and tint methods, so this must run before applyAllThemes.
        primaryIconColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getTextColor());
        addIconColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getIconColor());
        menuIconColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getPrimaryColor());
        searchHintColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getSecondaryColor());
        activeIconColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getCardColor());
        inactiveIconColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getHighlightColor());
        activeTabTextColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getSubtleColor());
        inactiveTabTextColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getRippleColor());
        premiumColor = ContextCompat.getColor(this.getApplicationContext(), AppThemeManager.getAccentColor());
        // Runs after the colors are read and before setContentView in onCreate.
        AppThemeManager.applyTheme(this, true);
    }

    /**
     * The toolbar background drawable comes from the current theme's preview drawable.
     */
    public final void applyThemeBackground() {
        int bgDrawable = AppThemeManager.getPreviewDrawable();
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundResource(bgDrawable);
        }
    }

    public final void applyToolbarIconTint() {
        if (toolbarIcon != null) toolbarIcon.setColorFilter(primaryIconColor);
    }

    public final void applyMenuIconTint() {
        if (menuActionIcon != null) {
            menuActionIcon.setColorFilter(menuIconColor);
        }
    }

    public final void applyAddIconTint() {
        if (addIcon != null) addIcon.setColorFilter(addIconColor);
    }

    /**
     * The header frame and its icon take the theme's card and background drawables.
     */
    public final void applyHeaderTheme() {
        if (headerFrame != null) headerFrame.setBackgroundResource(AppThemeManager.getCardDrawable());
        if (headerIcon != null) headerIcon.setImageResource(AppThemeManager.getBackgroundDrawable());
    }

    public final void applySearchBarBackground() {
        int searchBarBg = AppThemeManager.getSelectorRightDrawable();
        if (searchBarLayout != null) {
            searchBarLayout.setBackgroundResource(searchBarBg);
        }
    }

    /**
     * The app bar and the drawer share the theme's header drawable.
     */
    public final void applyToolbarTheme() {
        int headerBg = AppThemeManager.getHeaderDrawable();
        if (appBarLayout != null) appBarLayout.setBackgroundResource(headerBg);
        if (drawerLayout != null) drawerLayout.setBackgroundResource(headerBg);
    }

    public final void applyActiveTabText(TextView tab) {
        if (tab != null) tab.setTextColor(activeTabTextColor);
    }

    public final void applyInactiveTabText(TextView tab) {
        if (tab != null) tab.setTextColor(inactiveTabTextColor);
    }

    /**
     * The active tab uses the left selector drawable, and the inactive tab and the search bar use
     * the right one.
     */
    public final void applyActiveTabBackground(LinearLayout layout) {
        int activeBg = AppThemeManager.getSelectorLeftDrawable();
        if (layout != null) layout.setBackgroundResource(activeBg);
    }

    public final void applyInactiveTabBackground(LinearLayout layout) {
        int inactiveBg = AppThemeManager.getSelectorRightDrawable();
        if (layout != null) layout.setBackgroundResource(inactiveBg);
    }

    public final void tintActiveIcon(ImageView icon) {
        if (icon != null) icon.setColorFilter(activeIconColor);
    }

    public final void tintInactiveIcon(ImageView icon) {
        if (icon != null) icon.setColorFilter(inactiveIconColor);
    }

    /**
     * Field text takes the full theme color and the hint a translucent version of it.
     */
    public final void applyHintColor() {
        if (searchEditText != null) {
            int c = searchHintColor;
            searchEditText.setTextColor(c);
            int alpha = 156;
            // An alpha of 156 out of 255 gives the hint about 61% opacity.
            int translucent = ColorUtils.setAlphaComponent(c, alpha);
            searchEditText.setHintTextColor(translucent);
        }
    }

    /**
     * A current theme value of 7 sets the light status-bar flag and light navigation bars. Any
     * other value clears the flag and turns light navigation bars off.
     */
    public final void applyEdgeToEdge() {
        int currentTheme = AppThemeManager.getInstance().getCurrentTheme();
        boolean isLightTheme = (currentTheme == 7);
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        if (isLightTheme) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Other system-UI flags are kept because only this bit is set or cleared.
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Apply correct navigation bar icon color
        EdgeToEdgeHelper.setLightNavigationBars(getWindow(), isLightTheme);
    }

    /**
     * Applies every themed color and drawable. The tab, window-background and footer-related steps
     * read currentPage, so the result matches the page that is showing.
     */
    public final void applyAllThemes() {
        applyEdgeToEdge();
        // Runs after initFooter has hidden the header, so the calendar page starts with the theme
        // background color.
        updateWindowBackgroundState();
        applyToolbarTheme();
        applyToolbarIconTint();
        applyMenuIconTint();
        applyThemeBackground();
        applyTabBackgrounds();
        applyTabIconsState();
        updateTabTextColors();
        applyHintColor();
        applySearchBarBackground();
        applyHeaderTheme();
        applyAddIconTint();
    }

    /**
     * The month page makes the first tab active; any other page makes the second one active. The
     * background and icon methods below follow the same rule.
     */
    public final void updateTabTextColors() {
        if (currentPage == PAGE_MONTH) {
            applyActiveTabText(firstTabLabel);
            applyInactiveTabText(secondTabLabel);
        } else {
            applyInactiveTabText(firstTabLabel);
            applyActiveTabText(secondTabLabel);
        }
    }

    public final void applyTabBackgrounds() {
        if (currentPage == PAGE_MONTH) {
            applyActiveTabBackground((LinearLayout) firstTabLayout);
            applyInactiveTabBackground((LinearLayout) secondTabLayout);
        } else {
            applyInactiveTabBackground((LinearLayout) firstTabLayout);
            applyActiveTabBackground((LinearLayout) secondTabLayout);
        }
    }

    public final void applyTabIconsState() {
        if (currentPage == PAGE_MONTH) {
            tintActiveIcon(firstTabIcon);
            tintInactiveIcon(secondTabIcon);
        } else {
            tintInactiveIcon(firstTabIcon);
            tintActiveIcon(secondTabIcon);
        }
    }

    /**
     * Reads system-bar insets, applies them by hand and consumes them, so child views do not pad
     * for the bars a second time.
     */
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        int top = systemInsets.top;
        int bottom = systemInsets.bottom;
        applyWindowInsets(top, bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Adds the bottom inset as the drawer's bottom margin and the top inset as top spacing. It is
     * latched after the first pass where both insets are non-zero.
     */
    public final void applyWindowInsets(int top, int bottom) {
        if (hasAdjustedInsets) {
            return;
        }

        // Example: a pass with top 0 and bottom 0 applies but does not latch. A later pass with
        // top 63 and bottom 126 applies and latches, and further passes return early.
        if (top != 0 && bottom != 0) {
            hasAdjustedInsets = true;
        }

        // let the window extend beyond the screen bounds
        Window window = getWindow();
        // Lets the window draw under the system bars, which is why the insets are applied by hand
        // here.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // bottom fallback
        bottom = Math.max(bottom, 0);
        // add bottom margin to nav drawer
        setDrawerBottomMargin(bottom);

        applyStatusBarInset(top);
    }

    /**
     * Gives the menu icon and drawer scroll view a top margin, and the coordinator a top padding,
     * equal to the status-bar inset. Their other margins and paddings are set to zero.
     */
    public final void applyStatusBarInset(int top) {
        // Menu icon margin
        if (menuIcon != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) menuIcon.getLayoutParams();
            lp.setMargins(0, top, 0, 0);
            menuIcon.requestLayout();
        }

        // Drawer scrollview margin
        if (scrollView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            lp.setMargins(0, top, 0, 0);
            scrollView.requestLayout();
        }

        // Coordinator padding
        CoordinatorLayout coordinator = findViewById(R.id.q0);
        if (coordinator != null) {
            // Padding instead of margin keeps the coordinator's background drawn behind the status
            // bar.
            coordinator.setPadding(0, top, 0, 0);
            coordinator.requestLayout();
        }
    }

    /**
     * Shows the menu icon if hidden and sets its alpha to the slide offset; a half-open drawer
     * gives 0.5.
     */
    public final void applyDrawerSlideOffset(float slideOffset) {
        if (menuIcon.getVisibility() != View.VISIBLE) {
            showNavIcon();
        }
        ViewHelper.setAlpha(menuIcon, slideOffset);
    }

    /**
     * The calendar page uses the theme color when the header is missing or not visible. Every
     * other case uses white.
     */
    public final void updateWindowBackgroundState() {
        int color = Color.WHITE;
        // use the theme color on the month page when the header layout is not in view
        if (currentPage == PAGE_MONTH) {
            // Example: on the calendar page with the header hidden by initFooter, the window takes
            // the themed color. On the list page it is white.
            if (headerLayout == null || headerLayout.getVisibility() != View.VISIBLE) {
                color = ContextCompat.getColor(this, R.color.i0);
            }
        }

        // window background color
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /**
     * Keeps currentPage and the saved page in step with the pager and restyles the tabs, footer
     * and window background for the new page.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // Saved so onCreate can restore this page on the next launch.
            MainAppData.getInstanceWithContext(CountdownWidget.this).setSelectedPage(position);
            // footer visibility
            updateFooterVisibility();
            // Going back to the calendar page slides the footer into view, undoing any hidden
            // translation applied earlier.
            if (position == PAGE_MONTH) {
                animateFooter(true, false);
            }
            applyTabBackgrounds();
            applyTabIconsState();
            updateTabTextColors();
            updateWindowBackgroundState();

        }
    };

    /**
     * Opens the exit activity through exitLauncher; onExitResult finishes on confirmation.
     */
    public void showExitDialog() {
        Intent exitIntent = new Intent(this,ExitDialogActivity.class);
        exitLauncher.launch(exitIntent);
    }

    /**
     * Both launchers are registered in field initializers, which run during construction, before
     * the activity starts, as registerForActivityResult requires.
     */
    public final ActivityResultLauncher languageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLanguageResult
            );

    public final ActivityResultLauncher exitLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onExitResult
            );

    /**
     * An OK result recreates this activity so the chosen theme applies.
     */
    public final void openThemeSelector() {
        Intent intent = new Intent(this, SelectorActivity.class);
        this.startActivityForResult(intent, THEME_SELECTOR_REQUEST_CODE);
    }

    public final void onAccountsToggleClick(View view) {
        toggleAccountListDelayed();
    }

    /**
     * The toggle runs 100 ms after the click on mainHandler; each tap posts its own toggle.
     */
    public final void toggleAccountListDelayed() {
        mainHandler.postDelayed(this::toggleAccountList, 100);
    }

    /**
     * Expands or collapses the account list with the account count (0 when accounts is null), 200,
     * and the new direction. Collapsing eases in and expanding eases out.
     */
    public final void toggleAccountList() {
        int accountCount = accounts != null ? accounts.size() : 0;
        Animation animation = new ExpandAnimationAccountList(this, accountListLayout, accountsIcon, accountCount, 200,
                !accountListExpanded);
        if (accountListExpanded) {
            animation.setInterpolator(new AccelerateInterpolator());
        } else {
            animation.setInterpolator(new DecelerateInterpolator());
        }
        // The flag is flipped before the animation starts, so a tap during the animation toggles
        // back.
        accountListExpanded = !accountListExpanded;
        accountListLayout.startAnimation(animation);
    }

    /**
     * Acts on launch extras once: it opens a new event, shows the calendar page, or jumps to the
     * list page for an event to edit. MainAppData then records that the action ran.
     */
    public final void handleIntentExtras() {
        Context context = CountdownWidget.this;
        MainAppData instance = MainAppData.getInstanceWithContext(context);
        // Once MainAppData records the after-call action as executed, this returns at once, so a
        // recreate does not repeat it.
        if (instance.isAfterCallActionExecuted()) {
            return;
        }
        Intent startIntent = getIntent();
        if (startIntent != null) {
            Bundle bundle = startIntent.getExtras();
            if (bundle != null) {
                boolean hasAddEvent = bundle.getBoolean("EXTRA_ADD_EVENT", false);
                if (hasAddEvent) {
                    openNewEvent();
                    MainAppData.getInstanceWithContext(CountdownWidget.this).setAfterCallActionExecuted(true);
                    return;
                }
                boolean hasViewCalendar = bundle.getBoolean("EXTRA_VIEW_CALENDAR", false);
                // When the calendar page is already showing, this falls through to the edit
                // extras.
                if (hasViewCalendar && currentPage != PAGE_MONTH) {
                    pager.setCurrentItem(PAGE_MONTH, false);
                    // avoid reruns in case activity is recreated
                    MainAppData.getInstanceWithContext(CountdownWidget.this).setAfterCallActionExecuted(true);
                    return;
                }
                // Missing extras read as -1, which leaves no event to edit.
                editEventId = bundle.getInt("EXTRA_EDIT_EVENT_ID", -1);
                editEventBeginMillis = bundle.getLong("EXTRA_EDIT_EVENT_BEGIN_MILLIS", -1);
                // Both values must be non-negative to move to the list page, where the edit
                // getters are read.
                if (editEventId >= 0 && editEventBeginMillis >= 0) {
                    if (currentPage != 1) {
                        pager.setCurrentItem(1, false);
                    }
                }
                // Set whenever the launch had extras, even when none of the known ones was
                // present.
                MainAppData.getInstanceWithContext(CountdownWidget.this).setAfterCallActionExecuted(true);
            }
        }
    }

    /**
     * Acts only on an OK result with a non-empty language that differs from the saved one. It
     * applies and saves the language, then recreates the activity.
     */
    public final void onLanguageResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            String lang =  data.getStringExtra("result_language");
            if (!TextUtils.isEmpty(lang) && !lang.equals(MainAppData.getInstanceWithContext(CountdownWidget.this).getLocaleApp())) {
                this.setAppLocale(lang);

                MainAppData.getInstance().setLocaleApp(lang);
                // recreate runs onCreate again, which reads the saved language and applies it
                // before inflating.
                recreate();

            }
        }
    }

    /**
     * Updates this activity's resources to the given language code, lowercased, so "FR" becomes
     * "fr".
     */
    public final void setAppLocale(String localeCode) {
        Resources res = CountdownWidget.this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        Locale newLocale = new Locale(localeCode.toLowerCase());
        conf.setLocale(newLocale);
        // Only resources loaded after this call use the new locale; views already inflated keep
        // their text until recreated.
        res.updateConfiguration(conf, dm);
    }

}
