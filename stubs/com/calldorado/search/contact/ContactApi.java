// Stand-in for the Calldorado SDK's phone-book access: looks a number up in the contacts provider
// (ContactsContract.PhoneLookup) when READ_CONTACTS is granted; null when not found, not allowed or
// no provider answers.
package com.calldorado.search.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.calldorado.search.data_models.Contact;

public class ContactApi {

    private static ContactApi instance;
    private Context context;

    public static synchronized ContactApi getInstance() {
        if (instance == null) {
            instance = new ContactApi();
        }
        return instance;
    }

    public Contact getContact(Context context, String number) {
        this.context = context.getApplicationContext();
        if (number == null || number.isEmpty() || !isContactsEnabled()) return null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_URI};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new Contact(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
            }
        } catch (RuntimeException e) {
            // no contacts provider answers
        }
        return null;
    }

    /** For CallerAvatar: readies the SDK's contact cache before a lookup; this
     *  stand-in looks each number up in the provider, so there is nothing to ready. */
    public static void prepareContactCache() {
    }

    /** Whether the phone book may be read; false before any lookup gave a context. */
    public boolean isContactsEnabled() {
        return context != null && context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
