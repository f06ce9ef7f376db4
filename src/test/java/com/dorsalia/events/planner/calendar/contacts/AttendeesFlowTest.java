/*
 * Tests the attendee flow between EventDetailsActivity and AttendeesActivity against seeded
 * calendar and contacts providers. The editor starts the attendee screen for a result. Contacts
 * are searched and picked there, one is removed, and the list returns under "ATTENDEE_LIST_EXTRA".
 * That result is relayed to the editor, whose save writes rows read back from
 * CalendarContract.Attendees. Other tests cover the permission warning fragment that appears
 * without READ_CONTACTS and EventChangeCommon.updateAttendees deleting a dropped attendee.
 */
package com.dorsalia.events.planner.calendar.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.contacts.ContactsProvider;
import com.dorsalia.events.planner.calendar.AttendeesActivity;
import com.dorsalia.events.planner.calendar.CalendarFixture;
import com.dorsalia.events.planner.calendar.EventDetailsActivity;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.executor.EventChangeCommon;
import com.dorsalia.events.planner.calendar.welcome.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Attendees picked from contacts in the editor's attendee screen are saved with the event. */
@RunWith(RobolectricTestRunner.class)
public class AttendeesFlowTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own fixture and
     * application reference.
     */
    private final CalendarFixture fixture = new CalendarFixture();
    private final Application app = fixture.app;

    private void addContacts() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The third contact's address contains "anna" but its name does not, so a search for
        // "anna" proves that e-mail addresses are matched too.
        String[][] contacts = {{"Anna Berg", "anna@example.com"}, {"Bob Stone", "bob@example.com"}, {"Carl Mann", "carl@anna-shop.org"}};
        for (String[] contact : contacts) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, contact[1]);
            values.put(ContactsContract.Data.DISPLAY_NAME, contact[0]);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * Reads one view's text from each row currently attached to the RecyclerView; rows that are
     * not laid out are not included.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Types into the search box and picks the first match. */
    private static void search(AttendeesActivity screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.w)).setText(text);
        // The search result arrives asynchronously, so this waits until the contacts list is shown
        // with at least one row; picking is left to the caller.
        CalendarFixture.await(() -> screen.contactsRecycler.isShown() && screen.contactsRecycler.getChildCount() > 0);
    }

    @Test
    public void pickedContactsAreSavedAsAttendees() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        addContacts();
        Intent editorIntent = new Intent(app, EventDetailsActivity.class).putExtra("record_key", new CountdownRecord());
        EventDetailsActivity editor = Robolectric.buildActivity(EventDetailsActivity.class, editorIntent).setup().get();
        // A non-null attendees field on the editor's fragment is what shows that the editor has
        // finished its initial load.
        CalendarFixture.await(() -> editor.eventFragment.attendees != null);
        ((EditText) editor.findViewById(R.id.L2)).setText("Planning");

        editor.findViewById(R.id.K).performClick();
        Intent pickIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AttendeesActivity screen = Robolectric.buildActivity(AttendeesActivity.class, pickIntent).setup().get();

        // part of a name or an e-mail finds both matching contacts
        search(screen, "anna");
        assertEquals(List.of("Anna Berg", "Carl Mann"), rowTexts(screen.contactsRecycler, R.id.c3));
        // Picks Anna Berg, row 0 of the first search, through y2.
        screen.contactsRecycler.getChildAt(0).findViewById(R.id.y2).performClick();
        search(screen, "stone");
        assertEquals(List.of("Bob Stone"), rowTexts(screen.contactsRecycler, R.id.c3));
        screen.contactsRecycler.getChildAt(0).findViewById(R.id.y2).performClick();

        // the calendar owner comes first as organizer, then the two picks with their initials
        RecyclerView attendees = screen.attendeesRecycler;
        // Rows are added asynchronously, so this waits for three rows: the organizer at 0, Anna at
        // 1 and Bob at 2.
        CalendarFixture.await(() -> attendees.getChildCount() == 3
                && "Bob Stone".equals(rowTexts(attendees, R.id.c3).get(2)));
        assertEquals("Anna Berg", rowTexts(attendees, R.id.c3).get(1));
        // From "Bob Stone", Y1 shows the first letter of the first name and O4 the first letter of
        // the surname.
        assertEquals("B", rowTexts(attendees, R.id.Y1).get(2));
        assertEquals("S", rowTexts(attendees, R.id.O4).get(2));

        // The click on V0 in Anna's row removes her, so the returned list holds two entries: the
        // organizer and Bob.
        attendees.getChildAt(1).findViewById(R.id.V0).performClick();
        screen.findViewById(R.id.n).performClick();
        ShadowActivity picker = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        assertEquals(2, picker.getResultIntent().getParcelableArrayListExtra("ATTENDEE_LIST_EXTRA").size());

        // Routes the picker's result back to the editor's pending request; the save then finishes
        // the editor asynchronously, hence the await.
        shadowOf(editor).receiveResult(pickIntent, Activity.RESULT_OK, picker.getResultIntent());
        editor.findViewById(R.id.n).performClick();
        CalendarFixture.await(editor::isFinishing);

        List<String> stored = new ArrayList<>();
        // Sorting by _ID returns rows in insertion order, so the organizer row comes before Bob's.
        try (Cursor rows = app.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                new String[]{CalendarContract.Attendees.ATTENDEE_EMAIL, CalendarContract.Attendees.ATTENDEE_RELATIONSHIP},
                null, null, CalendarContract.Attendees._ID)) {
            while (rows.moveToNext()) stored.add(rows.getString(0) + "/" + rows.getInt(1));
        }
        assertEquals(List.of("me@example.com/" + CalendarContract.Attendees.RELATIONSHIP_ORGANIZER,
                "bob@example.com/" + CalendarContract.Attendees.RELATIONSHIP_ATTENDEE), stored);
    }

    @Test
    public void withoutContactsPermissionTheWarningAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(app, AttendeesActivity.class).putParcelableArrayListExtra("ATTENDEE_LIST_EXTRA", new ArrayList<>());
        AttendeesActivity screen = Robolectric.buildActivity(AttendeesActivity.class, intent).setup().get();
        // Without READ_CONTACTS, the screen adds the fragment tagged "PermissionWarning" during
        // setup.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("PermissionWarning"));

        screen.findViewById(R.id.C).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        // The intent's string is the failure message, so a wrong or missing launch shows what was
        // started instead.
        assertTrue(String.valueOf(asked), asked != null && asked.getComponent().getClassName().startsWith("com.karumi.dexter"));
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, asked).setup().destroy(); // ends Dexter's one open request

        // once granted, the app's broadcast takes the warning away
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // After the grant, the app's local GRANTED_ACTION broadcast is sent; idling the main
        // looper runs the receiver and commits the fragment removal before the check.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PermissionsActivity.GRANTED_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("PermissionWarning"));
    }

    @Test
    public void attendeeRemovedOnEditIsDeletedAndTheOtherKept() {
        // The event is dated one day ahead, 86,400,000 ms.
        long event = fixture.addEvent("Planning", System.currentTimeMillis() + 86_400_000L);
        for (String email : new String[]{"anna@example.com", "bob@example.com"}) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Attendees.EVENT_ID, event);
            values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, email);
            app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, values);
        }
        // Copied into an ArrayList so that an element can be removed from it.
        List<AttendeeData> kept = new ArrayList<>(DatabaseHelper.getAttendees(app, event));
        // Drops index 1, Bob; the assertions then show that only Anna's row is left in the
        // provider.
        kept.remove(1);
        CountdownRecord record = new CountdownRecord();
        record.eventId = (int) event;
        // The empty anonymous body allows an instance to be created even if EventChangeCommon is
        // abstract.
        new EventChangeCommon() {}.updateAttendees(app, new DatabaseHelper(), kept, record, false);
        List<?> stored = DatabaseHelper.getAttendees(app, event);
        assertEquals(1, stored.size());
        assertEquals("anna@example.com", ((AttendeeData) stored.get(0)).getEmail());
    }
}
