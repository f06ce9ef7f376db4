/*
 * Reads email entries from the Android contacts provider. findContactsByEmail returns the display
 * name and photo of each contact row whose email exactly equals an address. searchContacts returns
 * every email entry, or only those whose address or display name contains a text, as models
 * carrying name, photo and address. Query failures, including the SecurityException raised when
 * contacts access is refused, are logged and swallowed, and whatever was collected so far is
 * returned, so such failures show up as an empty or partial list.
 */
package com.dorsalia.events.planner.calendar.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dorsalia.events.planner.calendar.util.EmailUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContactsRepository {
    public final Context context;

    public ContactsRepository(Context context) {
        this.context = context;
    }

    public List<ContactModel> findContactsByEmail(String email) {
        List<ContactModel> contacts = new ArrayList<ContactModel>();
        ContentResolver contentResolver = this.context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[]{"display_name", "photo_uri"};
        // String.valueOf turns a null email into the text "null", so the query then looks for rows
        // holding that literal.
        String[] selectionArgs = new String[]{String.valueOf(email)};
        // data1 holds the address only on email rows; the mimetype clause keeps other data rows,
        // whose data1 means something else, out of the match.
        String selection = "data1 = ? AND mimetype = 'vnd.android.cursor.item/email_v2'";

        try {
            Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            // A null cursor counts as zero rows and skips the loop.
            if ((cursor != null ? cursor.getCount() : 0) > 0) {
                while (cursor.moveToNext()) {
                    ContactModel contactModel = new ContactModel(cursor.getString(cursor.getColumnIndexOrThrow("display_name")), cursor.getString(cursor.getColumnIndexOrThrow("photo_uri")));
                    contacts.add(contactModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SecurityException e) {
            Timber.w(e);
        } catch (Exception e) {
            Timber.e(e);
        }
        return contacts;
    }

    public List<ContactModel> searchContacts(String query) {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        ContentResolver contentResolver = this.context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = {"data1", "display_name", "photo_uri"};
        String selection = "mimetype = 'vnd.android.cursor.item/email_v2'";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(query)) {
            selection = selection + " AND (data1 LIKE ? OR display_name LIKE ?)";
            selectionArgs = new String[]{"%" + query + "%", "%" + query + "%"};
        }
        try {
            Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            if ((cursor != null ? cursor.getCount() : 0) > 0) {
                while (cursor.moveToNext()) {
                    String email = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    String photoUri = cursor.getString(cursor.getColumnIndexOrThrow("photo_uri"));
                    // The three-argument form adds the address after the name and photo.
                    contacts.add(new ContactModel(displayName, photoUri, email));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SecurityException e) {
            Timber.w(e);
        } catch (Exception e) {
            Timber.e(e);
        }
        // Offer the typed text itself when it is a valid address that matches no contact
        if (contacts.isEmpty() && EmailUtils.isValidEmail(query)) {
            // Name and photo are empty strings here, so ContactListAdapter shows the address as
            // the row's only line.
            contacts.add(new ContactModel("", "", query));
        }
        return contacts;
    }
}
