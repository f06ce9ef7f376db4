package com.dorsalia.events.planner.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.dorsalia.events.planner.calendar.CalendarFixture;
import com.dorsalia.events.planner.calendar.RRuleHelper;
import com.dorsalia.events.planner.calendar.executor.NewEventRunner;
import com.dorsalia.events.planner.calendar.executor.NewExceptionRunner;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * An event saved through the editor's runners into the calendar provider and read back by the list
 * loaders, with its reminders, attendees and CALENDEX data; a repeating event's occurrences, one of
 * them cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    private Application app;
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        app = new CalendarFixture().app;
    }

    /** A record as the editor fills it: next month on the 10th, 10:00 to 11:00, background colour 3. */
    private CountdownRecord newRecord(String title, String rrule) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        CountdownRecord record = new CountdownRecord();
        record.title = title;
        record.setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 10);
        record.hour = 10;
        record.setEndDateTime(record.year, record.month, 10, 11, 0);
        EventCustomData custom = gson.fromJson(record.customData, EventCustomData.class);
        custom.setBackgroundColor(3);
        record.customData = gson.toJson(custom);
        record.recurrenceRule = rrule;
        record.repeating = RRuleHelper.getRepeatingType(rrule, new GregorianCalendar(record.year, record.month, record.day));
        return record;
    }

    private List<CountdownRecord> occurrences(CountdownRecord record) {
        LocalDate first = LocalDate.of(record.year, record.month + 1, 1);
        return CountdownCursorLoader.loadBetween(first, first.plusMonths(3), "").records;
    }

    @Test
    public void savedEventIsReadBackWithRemindersAttendeesAndColour() throws Exception {
        CountdownRecord record = newRecord("Dentist", "");
        NotificationRecord quarter = new NotificationRecord(0);
        NotificationRecord custom = new NotificationRecord(0);
        custom.mode = NotificationRecord.MODE_OTHER;
        custom.minutes = 0;
        custom.hours = 2;
        custom.secondActive = false;
        AttendeeData guest = new AttendeeData(-1, -1, "", "ann@example.com",
                CalendarContract.Attendees.ATTENDEE_STATUS_INVITED, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
        record.notify = true;

        assertTrue(new NewEventRunner(record, new NotificationsData(new ArrayList<>(Arrays.asList(quarter, custom))),
                new ArrayList<>(Arrays.asList(guest))).call());

        List<CountdownRecord> upcoming = CountdownCursorLoader.loadUpcoming().records;
        assertEquals(1, upcoming.size());
        CountdownRecord read = upcoming.get(0);
        assertEquals("Dentist", read.title);
        assertEquals(record.month, read.month);
        assertEquals(10, read.day);
        assertEquals(10, read.hour);
        assertEquals(11, read.endHour);
        assertTrue(read.notify);
        EventCustomData data = gson.fromJson(read.customData, EventCustomData.class);
        assertEquals(3, data.getBackgroundColor());

        DatabaseHelper db = new DatabaseHelper();
        List<NotificationRecord> reminders = new ArrayList<>();
        try (Cursor c = db.getNotificationsCursor(read.eventId)) {
            RemindersTable.Indexes indexes = new RemindersTable.Indexes(c);
            while (c.moveToNext()) {
                reminders.add(new NotificationRecord(c, indexes));
            }
        }
        assertEquals(2, reminders.size());
        assertEquals(NotificationRecord.TYPE_15MIN_BEFORE, reminders.get(0).getTypeCode());
        assertEquals(2, reminders.get(1).hours);
        assertEquals(NotificationRecord.MODE_OTHER, reminders.get(1).mode);
        // the sound flag of each reminder is kept in CALENDEX under the reminder's row id
        SoundAndVibrateData sound = (SoundAndVibrateData) data.getSoundAndVibrateDataMap().get(reminders.get(1).rowId);
        assertFalse(sound.getSound());

        List attendees = DatabaseHelper.getAttendees(app, read.eventId);
        assertEquals(1, attendees.size());
        assertEquals("ann@example.com", ((AttendeeData) attendees.get(0)).getEmail());
    }

    @Test
    public void repeatingEventOccursUntilItsCountAndOneOccurrenceCanBeCancelled() throws Exception {
        CountdownRecord record = newRecord("Swim", "FREQ=WEEKLY;INTERVAL=1;COUNT=5");
        assertEquals(RepetitionHelper.CUSTOM, record.repeating);
        assertTrue(new NewEventRunner(record, null, null).call());

        List<CountdownRecord> weeks = occurrences(record);
        assertEquals(5, weeks.size());
        assertEquals(7L * 86400000L, weeks.get(1).beginMillis - weeks.get(0).beginMillis);

        CountdownRecord third = weeks.get(2);
        assertTrue(new NewExceptionRunner(third).call());

        List<CountdownRecord> left = occurrences(record);
        assertEquals(4, left.size());
        for (CountdownRecord r : left) {
            assertTrue(r.beginMillis != third.beginMillis);
        }
    }
}
