/*
 * Exercises the main screen and its drawer rows. setUp grants the calendar and phone permissions,
 * registers the calendar content provider and clears the theme and billing singletons; the @After
 * method clears them again so no test sees another's cached choice. Tests start the screen through
 * startMain or buildActivity, click drawer rows, run the started screens by hand and feed their
 * results back through answer. They then inspect views, preferences and the records the pages
 * loaded. Loads off the main thread are awaited with waitFor, while titles and monthTitles read
 * the list adapter and the month page's static last result.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.providers.calendar.CalendarProvider;
import com.dorsalia.events.planner.calendar.ads.LanguageSelectorActivity;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.apptheme.SelectorActivity;
import com.dorsalia.events.planner.calendar.payments.BillingManager;
import com.dorsalia.events.planner.calendar.payments.PremiumActivity;
import com.dorsalia.events.planner.calendar.util.AppLifeManager;
import com.dorsalia.events.planner.calendar.welcome.PermissionsActivity;
import com.vimalcvs.materialrating.RatingDialog;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen with its drawer: calendar accounts, holidays and search. */
@RunWith(RobolectricTestRunner.class)
public class CountdownWidgetTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting READ_PHONE_STATE and the overlay permission up front keeps the permission gate
        // closed unless a test denies one.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // Registers the calendar provider under the platform authority, so resolver inserts reach
        // a working provider database.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // Clearing both singletons makes them rebuild from preferences on first use.
        AppThemeManager.instance = null;
        BillingManager.instance = null;
    }

    @After
    public void forgetCachedState() {
        AppThemeManager.instance = null;
        BillingManager.instance = null;
    }

    /** The main screen on a later start: the wizard is done, every permission granted. */
    private static ActivityController<CountdownWidget> startMain() {
        // Marks the first-run wizard as done so the screen opens directly.
        AppLifeManager.setWizardFinished();
        ActivityController<CountdownWidget> main = Robolectric.buildActivity(CountdownWidget.class).setup();
        // Drains main-thread work queued during setup.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static int backgroundRes(Activity activity, int viewId) {
        // Compares the resource id the drawable was created from, since each activity holds its
        // own drawable instance.
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    /** Answers the request with what the opened screen set as its result. */
    private static void answer(Activity caller, Intent request, Activity opened) {
        // Hands the opened screen's result code and data to the caller as if it had returned.
        // Draining the looper then lets the caller's handling, such as recreating itself, run.
        shadowOf(caller).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void themeRowRecreatesTheMainScreenInTheChosenThemeAndARestartKeepsIt() {
        ActivityController<CountdownWidget> main = startMain();
        CountdownWidget before = main.get();
        // Theme index 0 is the default.
        assertEquals(AppThemeManager.headerDrawables[0], backgroundRes(before, R.id.D));

        before.findViewById(R.id.m5).performClick();
        Intent request = CalendarFixture.nextStarted(SelectorActivity.class);
        SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class, request).setup().get();
        ((LinearLayout) selector.findViewById(R.id.l5)).getChildAt(1).performClick();
        // Back finishes the selector with the result it set, which answer then delivers.
        selector.onBackPressed();
        answer(before, request, selector);

        CountdownWidget after = main.get();
        // The controller now holds a recreated instance, hence assertNotSame.
        assertNotSame(before, after);
        assertEquals(AppThemeManager.headerDrawables[1], backgroundRes(after, R.id.D));
        // The text color of theme 1 must also appear as a SRC_ATOP filter on the f1 image.
        int textColor = ContextCompat.getColor(app, AppThemeManager.textColors[1]);
        assertEquals(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) after.findViewById(R.id.f1)).getColorFilter());

        AppThemeManager.instance = null; // a restart reads the saved choice back
        CountdownWidget restarted = Robolectric.buildActivity(CountdownWidget.class).setup().get();
        assertEquals(AppThemeManager.headerDrawables[1], backgroundRes(restarted, R.id.D));
    }

    @Test
    public void languageRowRecreatesTheMainScreenInTheChosenLocale() {
        ActivityController<CountdownWidget> main = startMain();
        // German first and English second, so each round changes the locale and forces a recreate.
        String[] codes = {"de", "en"};
        for (int row = 0; row < codes.length; row++) {
            CountdownWidget before = main.get();
            before.findViewById(R.id.d0).performClick();
            Intent request = CalendarFixture.nextStarted(LanguageSelectorActivity.class);
            LanguageSelectorActivity languages = Robolectric.buildActivity(LanguageSelectorActivity.class, request).setup().get();
            // The row index doubles as the index into codes, so row 0 of the list must be German
            // and row 1 English.
            ListView list = languages.findViewById(R.id.K2);
            ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.x2)).setChecked(true);
            // P4 confirms the checked row and sets the result that answer delivers.
            languages.findViewById(R.id.P4).performClick();
            answer(before, request, languages);

            assertNotSame(before, main.get());
            assertEquals(codes[row], MainAppData.getInstanceWithContext(app).getLocaleApp());
            // Checks both the saved choice and the recreated screen's resource locale.
            assertEquals(codes[row], main.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }

    @Test
    public void premiumRowOpensThePurchaseUntilPremiumIsSavedThenShowsTheLabel() {
        CountdownWidget main = startMain().get();
        // Before purchase, the row shows the Rl string.
        assertEquals(main.getString(R.string.Rl), ((TextView) main.findViewById(R.id.B5)).getText().toString());

        main.findViewById(R.id.z5).performClick();
        Intent request = CalendarFixture.nextStarted(PremiumActivity.class);
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, request).setup().get();
        premium.findViewById(R.id.X).performClick();
        answer(main, request, premium); // "done" starts the payment, which can't reach Play
        // The failed payment shows the g string as a toast, premium stays false and the screen
        // stays open.
        assertEquals(main.getString(R.string.g), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.getInstance().isPremium());
        assertFalse(main.isFinishing());

        // Saving premium and dropping the singleton make the next start read premium back from
        // storage.
        BillingManager.getInstance().savePremiumStatus(true);
        BillingManager.instance = null; // read back on the next start
        CountdownWidget paid = startMain().get();
        assertEquals(paid.getString(R.string.hl), ((TextView) paid.findViewById(R.id.B5)).getText().toString());
        // Once premium is set, the z5 row no longer responds to clicks.
        assertFalse(paid.findViewById(R.id.z5).isClickable());
    }

    @Test
    public void ratingDialogWaitsForFourLaunchesAndHalfAnHourButTheDrawerRowOpensItAtOnce() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);

        // Four launches within the first half hour show no dialog.
        for (int launch = 1; launch <= 4; launch++) {
            assertNull(ratingDialog(startMain().get()));
        }
        // the first launch was over half an hour ago
        app.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 31 * 60_000L).commit();
        // The fifth launch comes more than 30 minutes after the backdated first one and meets both
        // conditions.
        CountdownWidget main = startMain().get();
        assertNotNull(ratingDialog(main));
        ratingDialog(main).dismissNow();

        // after a prompt the count restarts at -4: the next one needs eight more launches
        for (int launch = 1; launch <= 7; launch++) {
            // Calls onAppLaunch directly to count launches without building new activities; calls
            // one to seven show nothing.
            AppRater.getInstance().onAppLaunch(main);
            assertNull(ratingDialog(main));
        }
        // The eighth call brings the prompt back.
        AppRater.getInstance().onAppLaunch(main);
        assertNotNull(ratingDialog(main));
        ratingDialog(main).dismissNow();

        // The n4 row opens the dialog regardless of both counters.
        main.findViewById(R.id.n4).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ratingDialog(main));
    }

    private static RatingDialog ratingDialog(CountdownWidget main) {
        // Idling first attaches any dialog committed by the previous step before the lookup by
        // tag.
        ShadowLooper.idleMainLooper();
        return (RatingDialog) main.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG);
    }

    @Test
    public void feedbackRowOpensAMailChooserWhoseBodyNamesTheAppVersion() {
        CountdownWidget main = startMain().get();
        main.findViewById(R.id.i0).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body names the version name and the locale code, here 1.0 and en.
        assertTrue(body, body.contains("\nAppVer: 1.0 (en)"));
    }

    @Test
    public void missingPermissionOpensTheGateWhereGrantingReloadsAndCancellingFinishes() throws Exception {
        // Two calendars should give two drawer rows once the accounts load.
        insertCalendar("work@example.com");
        insertCalendar("home@example.com");
        // Denying READ_PHONE_STATE makes the screen open the permission gate.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        CountdownWidget main = startMain().get();
        Intent gate = CalendarFixture.nextStarted(PermissionsActivity.class);
        LinearLayout rows = main.findViewById(R.id.d);
        // No account rows load while the permission is missing.
        assertEquals(0, rows.getChildCount());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, gate).setup().get();
        // The permissions are granted before the click, so the gate sees them and finishes with
        // RESULT_OK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        permissions.findViewById(R.id.R3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        waitFor(() -> rows.getChildCount() == 2); // the grant reloaded the accounts

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        CountdownWidget second = startMain().get();
        gate = CalendarFixture.nextStarted(PermissionsActivity.class);
        PermissionsActivity cancelled = Robolectric.buildActivity(PermissionsActivity.class, gate).setup().get();
        cancelled.onBackPressed();
        answer(second, gate, cancelled);
        // Cancelling the gate finishes the main screen.
        assertTrue(second.isFinishing());
    }

    @Test
    public void consentNeedsNoFormSoThePrivacyRowHidesAndThePolicyRowOpensTheBrowser() {
        CountdownWidget main = startMain().get();
        // F4 is gone because no consent form is needed.
        assertEquals(View.GONE, main.findViewById(R.id.F4).getVisibility());

        main.findViewById(R.id.i4).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction())) browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://legal.example/privacy-policy/", browser.getDataString());
    }

    private long insertCalendar(String owner) {
        // Inserts a visible calendar owned by the given account and returns its row id, parsed
        // from the last segment of the returned URI.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, owner);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, owner);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, owner);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        Uri uri = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds. Each sleeps 10 ms of real time and advances the paused looper's
        // clock by 200 ms so delayed posts fire, for about 2 s real and 40 s of looper time. The
        // final assert makes a timeout fail here rather than in the caller.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void hidingACalendarInTheDrawerTakesItsEventsOffTheListAndTheMonthUntilItIsShownAgain() throws Exception {
        long work = insertCalendar("work@example.com");
        long home = insertCalendar("home@example.com");
        insertEvent(work, "Work review", System.currentTimeMillis());
        insertEvent(home, "Family lunch", System.currentTimeMillis());
        CountdownWidget activity = Robolectric.buildActivity(CountdownWidget.class).setup().get();
        // k3 opens the list page, whose fragment sits at adapter position 1.
        activity.findViewById(R.id.k3).performClick();
        EventListFragment list = (EventListFragment) activity.fragmentAdapter.getFragment(1);

        LinearLayout rows = activity.findViewById(R.id.d);
        // Waits until both accounts are in the drawer and both events appear on both pages.
        waitFor(() -> rows.getChildCount() == 2 && shown(list, "Work review") && shown(list, "Family lunch"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i).getVisibility());

        // hiding "work" leaves "home" as the only visible calendar: its row is locked on
        rows.getChildAt(0).performClick();
        // The f check box of the second, home row.
        CheckBox homeBox = rows.getChildAt(1).findViewById(R.id.f);
        assertTrue(homeBox.isChecked());
        assertFalse(homeBox.isEnabled());
        // Waits until home's event stays on the list and work's event is on neither page.
        waitFor(() -> shown(list, "Family lunch") && !titles(list).contains("Work review") && !monthTitles().contains("Work review"));

        // Clicking the first row again brings work's events back.
        rows.getChildAt(0).performClick();
        waitFor(() -> shown(list, "Work review"));
    }

    @Test
    public void showHolidaysOffTakesTheHolidayCalendarsEventsOffTheListAndTheMonthAndOnBringsThemBack() throws Exception {
        // The fixture supplies a default calendar plus addCalendar, whose name decides whether a
        // calendar counts as a holiday calendar.
        CalendarFixture calendar = new CalendarFixture();
        calendar.addEvent("Family lunch", System.currentTimeMillis());
        // The added calendar's name contains Holiday, so Founders Day counts as a holiday event.
        calendar.addEvent(calendar.addCalendar("Holidays in Ruritania"), "Founders Day", System.currentTimeMillis(), null);
        CountdownWidget activity = calendar.mainScreen();
        activity.findViewById(R.id.k3).performClick();
        EventListFragment list = (EventListFragment) activity.fragmentAdapter.getFragment(1);
        waitFor(() -> shown(list, "Founders Day"));

        activity.findViewById(R.id.m2).performClick(); // the row toggles its check box; the drawer stays open
        // n2 is the check box the m2 row toggles.
        assertFalse(((CheckBox) activity.findViewById(R.id.n2)).isChecked());
        waitFor(() -> shown(list, "Family lunch") && !titles(list).contains("Founders Day") && !monthTitles().contains("Founders Day"));

        activity.findViewById(R.id.m2).performClick();
        waitFor(() -> shown(list, "Founders Day"));
    }

    /** Listed on the list page and on the month page. */
    private static boolean shown(EventListFragment list, String title) {
        // A title counts only if it is on both pages at once.
        return titles(list).contains(title) && monthTitles().contains(title);
    }

    private static List<String> monthTitles() {
        List<String> titles = new ArrayList<>();
        // Null until the month page has finished a load, which gives an empty list.
        if (EventMonthFragment.lastResult != null) {
            for (CountdownRecord record : EventMonthFragment.lastResult.records) titles.add(record.title);
        }
        return titles;
    }

    @Test
    public void typingInTheSearchBarFiltersTheListPage() throws Exception {
        long home = insertCalendar("home@example.com");
        // Two days ahead and an hour apart, so both events are upcoming.
        long start = System.currentTimeMillis() + 2 * 86_400_000L;
        insertEvent(home, "Dentist", start);
        insertEvent(home, "Birthday party", start + 3_600_000L);
        CountdownWidget activity = Robolectric.buildActivity(CountdownWidget.class).setup().get();

        activity.findViewById(R.id.k3).performClick();
        EventListFragment list = (EventListFragment) activity.fragmentAdapter.getFragment(1);
        waitFor(() -> titles(list).contains("Dentist") && titles(list).contains("Birthday party"));

        // h1 opens the search bar g1.
        activity.findViewById(R.id.h1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g1).getVisibility());
        ((EditText) activity.findViewById(R.id.k1)).setText("dent");
        // The query dent still matches Dentist despite the capital, so the filter ignores case,
        // while Birthday party drops out.
        waitFor(() -> !titles(list).contains("Birthday party"));
        assertTrue(titles(list).contains("Dentist"));
        assertEquals("dent", list.getSearchQuery());
    }

    private void insertEvent(long calendarId, String title, long start) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 3_600_000L);
        // These events use UTC as their timezone, unlike the fixture's events, which take the
        // default zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private static List<String> titles(EventListFragment list) {
        List<String> titles = new ArrayList<>();
        // Null until the list page has built its adapter, which gives an empty list; null records
        // become null titles.
        CountdownRecyclerViewAdapter adapter = list.getCountdownAdapter();
        if (adapter != null) {
            for (CountdownRecord record : adapter.items) titles.add(record == null ? null : record.title);
        }
        return titles;
    }
}
