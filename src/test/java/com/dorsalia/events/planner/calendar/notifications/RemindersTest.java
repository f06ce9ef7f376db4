/*
 * Drives the reminder pipeline end to end on Robolectric. Before each test, one calendar event
 * with a 90-minute reminder is created. Alarms are then rebuilt through
 * NotificationService.dispatchWork, a boot or package-replaced broadcast, or the midnight worker,
 * and scheduled alarms are fired through the AlarmManager shadow. Firing posts the notification
 * whose Dismiss and Snooze intents the tests send back. Each step idles the main looper so posted
 * work and receivers finish before the asserts, and WorkManager runs on a synchronous executor so
 * queued workers complete on the calling thread.
 */
package com.dorsalia.events.planner.calendar.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dorsalia.events.planner.calendar.CalendarFixture;
import com.dorsalia.events.planner.calendar.executor.MidnightUpdateWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;

/** Reminder alarms, the notification and its actions, boot and midnight runs. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * One minute in milliseconds; the event start and every expected trigger time are built from
     * it.
     */
    private static final long MINUTE = 60_000L;

    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    private long eventStart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A synchronous executor makes enqueued work, such as the upgrade and midnight workers,
        // run to completion inside the call that starts it, so tests can read its final state
        // right away.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Lets the app's exact-alarm check pass, which the first test relies on when it expects a
        // window of WINDOW_EXACT.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        notifications = app.getSystemService(NotificationManager.class);

        // "Dentist" in two hours (on a whole minute) with a 90-minute reminder
        eventStart = (System.currentTimeMillis() / MINUTE + 120) * MINUTE;
        // The fixture installs the calendar provider and a fresh calendar, so each test starts
        // with only this event and its reminder.
        CalendarFixture fixture = new CalendarFixture();
        // The start is floored to a whole minute and moved 120 minutes ahead: at 10:30:45 it
        // becomes 12:30:00, so the 90-minute alarm lands at 11:00:00, about half an hour in the
        // future and not in the past.
        fixture.addReminder(fixture.addEvent("Dentist", eventStart), 90);
    }

    /** What CountdownWidget.resetAlarms asks for. */
    private void resetAlarms(boolean cancelAll) {
        Intent intent = new Intent();
        intent.putExtra("start_all_alarms_key", true);
        intent.putExtra("cancel_all_alarms_key", cancelAll);
        // With cancel_all_alarms_key true, every alarm is rebuilt. With false, the run is the
        // regular one that the snooze and dismiss tests expect to leave handled reminders alone.
        NotificationService.dispatchWork(app, intent);
        // Idling runs whatever the dispatch posted to the main thread before the caller checks the
        // alarm shadow.
        ShadowLooper.idleMainLooper();
    }

    private Notification fireNextAlarm() {
        // Fires the earliest scheduled alarm. Because exactly one notification must then be
        // posted, any earlier notification has to be gone already, as after snooze or dismiss.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void resetSchedulesAnExactAlarmNinetyMinutesBeforeTheEvent() {
        resetAlarms(true);

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(eventStart - 90 * MINUTE, scheduled.get(0).getTriggerAtMs());
        // A window length of WINDOW_EXACT shows the alarm was set as an exact alarm.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, scheduled.get(0).getWindowLengthMs());
    }

    @Test
    public void firedAlarmPostsTheReminderWithDismissAndSnooze() {
        resetAlarms(true);
        Notification notification = fireNextAlarm();

        assertEquals("Dentist", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        // Dismiss comes first and Snooze second; the later tests index them as 0 and 1.
        assertEquals(2, notification.actions.length);
        assertEquals("Dismiss", notification.actions[0].title.toString());
        assertEquals("Snooze", notification.actions[1].title.toString());
    }

    @Test
    public void snoozeTakesTheReminderAwayAndBringsItBackTenMinutesLater() throws Exception {
        resetAlarms(true);
        Notification notification = fireNextAlarm();

        // Taken before sending so the new trigger can be bounded from both sides, since the
        // ten-minute delay is counted from some moment between this read and the one in the next
        // check.
        long before = System.currentTimeMillis();
        notification.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();

        assertEquals(0, shadowOf(notifications).size());
        ScheduledAlarm snoozed = alarms.peekNextScheduledAlarm();
        assertTrue(snoozed.getTriggerAtMs() >= before + 10 * MINUTE);
        assertTrue(snoozed.getTriggerAtMs() <= System.currentTimeMillis() + 10 * MINUTE);
        // a regular run leaves the snoozed reminder alone
        resetAlarms(false);
        // A regular run, with cancelAll false, must keep the snoozed trigger instead of putting
        // back the original one.
        assertEquals(snoozed.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Firing the snoozed alarm posts the same reminder again.
        assertEquals("Dentist", fireNextAlarm().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dismissRemovesTheReminderAndARegularRunDoesNotSetItAgain() throws Exception {
        resetAlarms(true);
        Notification notification = fireNextAlarm();

        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());

        resetAlarms(false);
        // No alarm after a regular run shows the dismissed reminder is not scheduled again.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootAndUpgradeRebuildTheAlarms() throws Exception {
        // setPackage limits the broadcast to this app's receivers; the boot receiver rebuilds the
        // reminder alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        ScheduledAlarm afterBoot = alarms.peekNextScheduledAlarm();
        assertEquals(eventStart - 90 * MINUTE, afterBoot.getTriggerAtMs());

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // The upgrade broadcast leads to unique work named UpgradeWorker, which with the
        // synchronous executor has already SUCCEEDED here.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpgradeWorker").get().get(0).getState());
        // A different ScheduledAlarm object with the same trigger shows the alarm was set again,
        // not left over from the boot run.
        assertNotSame(afterBoot, alarms.peekNextScheduledAlarm());
        assertEquals(eventStart - 90 * MINUTE, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void midnightRunSetsTheAlarmsAndQueuesTheNextRun() throws Exception {
        MidnightUpdateWorker.scheduleMidnightUpdate(app);
        WorkManager workManager = WorkManager.getInstance(app);
        UUID first = workManager.getWorkInfosForUniqueWork("MidnightUpdateWorker").get().get(0).getId();
        // Only enqueuing the midnight work sets no alarm, because its initial delay holds it back.
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Marking the delay met lets the test driver run the worker now, on this thread.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(first);
        ShadowLooper.idleMainLooper();

        assertEquals(eventStart - 90 * MINUTE, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        List<WorkInfo> next = workManager.getWorkInfosForUniqueWork("MidnightUpdateWorker").get();
        assertEquals(1, next.size());
        // A new id in the ENQUEUED state, still the only entry under the unique name, means the
        // worker queued its own next run under the same name.
        assertNotEquals(first, next.get(0).getId());
        assertEquals(WorkInfo.State.ENQUEUED, next.get(0).getState());
    }
}
