/*
 * Tests the two contact lookups used by the attendee screen, against a contacts provider seeded in
 * setUp with three e-mail rows. ContactsLoader, given text that matches no contact but is a valid
 * address, offers that address alone with an empty name. ContactModelAdapterTask looks a contact
 * up by e-mail, echoes its request id, and stores the result in the ContactsCachedDataMap
 * singleton. The singleton also stores misses, with a null name.
 */
package com.dorsalia.events.planner.calendar.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.ContactsContract;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The attendee screen's contact search over the contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Only Anna has a photo URI; the other two store a null PHOTO_URI.
        addContact("Anna Berg", "anna@example.com", "content://photos/1");
        addContact("Bob Stone", "bob@example.com", null);
        addContact("Carl Mann", "carl@anna-shop.org", null);
    }

    private void addContact(String name, String email, String photo) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
        values.put(ContactsContract.Data.DISPLAY_NAME, name);
        values.put(ContactsContract.Data.PHOTO_URI, photo);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @Test
    public void unknownValidAddressIsOfferedItself() {
        // loadInBackground runs synchronously on the test thread, without a LoaderManager.
        List<ContactModel> found = new ContactsLoader(app, "dora@example.com").loadInBackground();
        assertEquals(1, found.size());
        assertEquals("dora@example.com", found.get(0).getEmail());
        assertEquals("", found.get(0).getName());
    }

    @Test
    public void lookupByEmailCachesMiss() throws Exception {
        // The id 7 comes back in the result, so a caller can match each answer to the request that
        // asked for it.
        ContactModelAdapterTaskData hit = new ContactModelAdapterTask(app, 7, "bob@example.com").call();
        assertEquals(7, hit.getRequestId());
        assertEquals("Bob Stone", ContactsCachedDataMap.getInstance().getContact("bob@example.com").getName());
        new ContactModelAdapterTask(app, 8, "nobody@example.com").call();
        // After a miss, getContact returns an entry whose name is null, not null itself, so this
        // line does not throw.
        assertNull(ContactsCachedDataMap.getInstance().getContact("nobody@example.com").getName());
    }
}
