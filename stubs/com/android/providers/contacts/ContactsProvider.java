// Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
// lacks: the ContactsContract Data rows the app searches (e-mail and phone rows with the contact's
// display name and photo), kept in SQLite. A row is inserted with its mimetype, data1, display_name and
// photo_uri directly. phone_lookup/<number> lists the contacts (_id, display_name, photo_uri) of the
// phone rows whose number matches; contacts/<id>/photo the contact's photo row (data15).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int DATA = 1;
    private static final int DATA_ID = 2;
    private static final int PHONE_LOOKUP = 3;
    private static final int CONTACT_PHOTO = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                        + "raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, "
                        + "display_name TEXT, photo_uri TEXT, photo_thumb_uri TEXT, data15 BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        if (match(uri) == PHONE_LOOKUP) {
            // Only _id, display_name and photo_uri are filled, and any other column the projection
            // asks for stays null, whereas Android's phone lookup also supplies such columns as
            // the number.
            return lookUpPhone(uri.getLastPathSegment(), projection);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("data");
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** The contacts of the phone rows whose number matches (PhoneNumberUtils.compare), in projection's columns. */
    private Cursor lookUpPhone(String number, String[] projection) {
        String[] columns = projection != null ? projection : new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
        MatrixCursor found = new MatrixCursor(columns);
        try (Cursor phones = helper.getReadableDatabase().query("data", new String[]{"contact_id", "display_name", "photo_uri", "data1"},
                "mimetype = ?", new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null, null, null)) {
            while (phones.moveToNext()) {
                if (!PhoneNumberUtils.compare(getContext(), phones.getString(3), number)) continue;
                MatrixCursor.RowBuilder row = found.newRow();
                row.add(ContactsContract.PhoneLookup._ID, phones.getLong(0));
                row.add(ContactsContract.PhoneLookup.DISPLAY_NAME, phones.getString(1));
                row.add(ContactsContract.PhoneLookup.PHOTO_URI, phones.getString(2));
            }
        }
        return found;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Values are stored as given: no raw contact or aggregate contact is created, and
        // contact_id and display_name are not derived as Android does, so the caller must put them
        // in the row itself.
        long id = helper.getWritableDatabase().insertOrThrow("data", null, values);
        getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("data", values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("data", where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every uri, whereas Android's contacts provider gives the MIME type
        // of the data rows.
        return null;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String where(Uri uri, String selection) {
        String scope = match(uri) == DATA_ID ? "_id = ?"
                : match(uri) == CONTACT_PHOTO ? "contact_id = ? AND mimetype = ?" : null;
        if (scope != null) {
            return selection == null || selection.isEmpty() ? scope : scope + " AND (" + selection + ")";
        }
        return selection;
    }

    /** where's arguments: the row id (data/#) or contact id and photo mimetype (contacts/#/photo), then the caller's. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String[] scope = match(uri) == DATA_ID ? new String[]{String.valueOf(ContentUris.parseId(uri))}
                : match(uri) == CONTACT_PHOTO ? new String[]{uri.getPathSegments().get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}
                : new String[0];
        if (selectionArgs == null) return scope.length == 0 ? null : scope;
        String[] all = java.util.Arrays.copyOf(scope, scope.length + selectionArgs.length);
        System.arraycopy(selectionArgs, 0, all, scope.length, selectionArgs.length);
        return all;
    }
}
