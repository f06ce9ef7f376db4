// Stand-in for Android's media provider (authority "media"), which Robolectric lacks: the MediaStore
// files table of external storage that the sticker gallery lists (_id, _data, media_type,
// date_added ...), kept in SQLite. Rows inserted under .../images/media are images (media_type 1).
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                        + "_display_name TEXT, mime_type TEXT, media_type INTEGER, date_added INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isImages(Uri uri) {
        return uri.getPathSegments().contains("images");
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String where = selection;
        if (isImages(uri)) {
            String images = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            where = where == null ? images : "(" + where + ") AND " + images;
        }
        // An id or volume in the uri does not narrow the query: every matching row of the single
        // files table comes back, unlike Android.
        Cursor cursor = helper.getReadableDatabase().query("files", projection, where, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (isImages(uri)) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert("files", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike Android, neither update nor delete notifies observers of the uri, and any id in
        // the uri is ignored.
        return helper.getWritableDatabase().update("files", values, selection, selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
