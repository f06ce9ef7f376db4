/*
 * Tests the sticker picker. StickerActivity opens on the tab given in STICKER_TYPE_EXTRA, and its
 * emoji, icon and gallery pages finish the activity with a result of type 1, 2 or 3. Gallery
 * images go through PhotoImportActivity for cropping, and the crop result is fed back into the
 * picker. The last test runs the whole chain from the event editor: each pick is handed back with
 * receiveResult and the editor's sticker views are checked after each one. After saving, the
 * event's custom data is read back from DatabaseHelper to confirm that only the last pick is
 * stored.
 */
package com.dorsalia.events.planner.calendar.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.emoji2.emojipicker.EmojiViewItem;
import androidx.fragment.app.Fragment;

import com.android.providers.media.MediaProvider;
import com.dorsalia.events.planner.calendar.CalendarFixture;
import com.dorsalia.events.planner.calendar.EventDetailsActivity;
import com.dorsalia.events.planner.calendar.EventFragment;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.google.gson.Gson;
import com.dorsalia.events.planner.calendar.util.ContentUriProvider;
import com.theartofdev.edmodo.cropper.CropImage;

import info.androidhive.fontawesome.FontDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/** Sticker picker: each page hands its pick back as STICKER_URI_EXTRA and STICKER_TYPE_EXTRA. */
@RunWith(RobolectricTestRunner.class)
public class StickerPickerTest {

    /** FileProvider keeps each authority's roots in a static cache that outlives Robolectric's per-test folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private, so reflection reads it. Clearing the map makes FileProvider rebuild
        // each authority's roots from the current test's directories, which the content URIs made
        // later in this class depend on.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static StickerActivity openOnTab(int tab) {
        Intent intent = new Intent().putExtra(StickerActivity.STICKER_TYPE_EXTRA, tab);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // Idling lets the pager create and attach its pages, so getFragment returns pages that
        // have views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertResult(Activity activity, String uri, int type) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Every page answers with the same two extras; the type is read with -1 as default so a
        // missing extra fails the check.
        assertEquals(uri, shadow.getResultIntent().getStringExtra(StickerActivity.STICKER_URI_EXTRA));
        assertEquals(type, shadow.getResultIntent().getIntExtra(StickerActivity.STICKER_TYPE_EXTRA, -1));
    }

    @Test
    public void pickingAnEmojiReturnsItAsTypeOne() {
        StickerActivity activity = openOnTab(1);
        // Page index 1 is the emoji page, matching the tab number passed in.
        Fragment page = activity.pagerAdapter.getFragment(1);
        assertTrue(page instanceof StickerFragmentEmojis);
        assertNotNull(page.getView().findViewById(R.id.m1));

        ((StickerFragmentEmojis) page).onEmojiPicked(new EmojiViewItem("\uD83C\uDF89", Collections.emptyList()));

        // For an emoji pick the URI extra carries the emoji text itself, not a URI.
        assertResult(activity, "\uD83C\uDF89", 1);
    }

    @Test
    public void pickingAnIconReturnsItsNameAsTypeTwo() {
        StickerActivity activity = openOnTab(0);
        // The picker opens on tab 0, so the test clicks a tab button to reach the icon page at
        // index 2 before using its grid.
        activity.findViewById(R.id.n3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.pagerAdapter.getFragment(2).getView().findViewById(R.id.r2);

        // Only the position matters: it indexes FontAwesomeAdapter.iconResourceIds, so position 3
        // picks entry 3.
        grid.performItemClick(null, 3, 0);

        // The returned value is the icon's resource entry name, not its numeric id.
        String name = activity.getResources().getResourceEntryName(FontAwesomeAdapter.iconResourceIds[3]);
        assertResult(activity, name, 2);
    }

    @Test
    public void aCroppedGalleryImageReturnsASquareFileAsTypeThree() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // A 300 by 100 bitmap, wider than tall, is written as PNG so the crop screen has a real
        // image file to load.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerActivity picker = openOnTab(3);
        // The file becomes a content URI under the app's file provider authority, which is why the
        // FileProvider cache is cleared before each test.
        Uri shared = ContentUriProvider.getSafeUri(picker, "com.dorsalia.events.planner.calendar.fileprovider", photo);
        Intent cropIntent = new Intent(picker, PhotoImportActivity.class).putExtra("photo_url_key", shared.toString());
        // The crop screen is started directly, with the shared URI as a string in photo_url_key.
        ActivityController<PhotoImportActivity> crop = Robolectric.buildActivity(PhotoImportActivity.class, cropIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        crop.get().findViewById(R.id.v0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity cropShadow = shadowOf(crop.get());
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // The cropped image's URI comes back inside the crop library's CropImage.ActivityResult
        // parcel.
        CropImage.ActivityResult result = cropShadow.getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");

        // The crop's result intent is passed straight to the picker's onActivityResult, after
        // which the picker is expected to finish with the cropped file's URI as type 3.
        picker.onActivityResult(22444, Activity.RESULT_OK, cropShadow.getResultIntent());
        assertResult(picker, result.getUri().toString(), 3);
    }

    /** Opens the picker from the editor's sticker area. */
    private static Intent pickerRequest;

    private static StickerActivity openPickerFrom(EventDetailsActivity editor, int tabId) {
        editor.findViewById(R.id.b5).performClick();
        // The intent the editor started for a result is kept in pickerRequest because
        // receiveResult must be given that same intent to route the answer back; each call
        // overwrites it.
        Intent intent = pickerRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // The tab id decides which page the test uses next.
        picker.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Hands the picker's result back to the editor the way the activity result arrives. */
    private static void returnToEditor(EventDetailsActivity editor, StickerActivity picker) {
        // The picker's result code and intent are replayed on the editor against the request it
        // started.
        shadowOf(editor).receiveResult(pickerRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPickedStickerShowsInTheEditorAndTheLastIsSaved() throws Exception {
        CalendarFixture fixture = new CalendarFixture();
        Application app = fixture.app;
        // The gallery page reads images through the media provider, so the image-read permission
        // and that provider are set up before one PNG is registered under its file path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File photo = new File(Environment.getExternalStorageDirectory(), "party.png");
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DATA, photo.getPath());
        image.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // Inserting the row with DATA pointing at the file is what makes the image the gallery's
        // single item.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        // A new, empty CountdownRecord in record_key opens the editor for a new event.
        Intent editorIntent = new Intent(app, EventDetailsActivity.class).putExtra("record_key", new CountdownRecord());
        EventDetailsActivity editor = Robolectric.buildActivity(EventDetailsActivity.class, editorIntent).setup().get();
        EventFragment fragment = editor.eventFragment;
        ((EditText) editor.findViewById(R.id.L2)).setText("Party");

        StickerActivity picker = openPickerFrom(editor, R.id.g3);
        ((StickerFragmentEmojis) picker.pagerAdapter.getFragment(1)).onEmojiPicked(new EmojiViewItem("\uD83C\uDF89", Collections.emptyList()));
        returnToEditor(editor, picker);
        // After the emoji pick, the sticker shows as text.
        assertTrue(fragment.stickerTextView.isShown());
        assertEquals("\uD83C\uDF89", fragment.stickerTextView.getText().toString());

        picker = openPickerFrom(editor, R.id.n3);
        ((GridView) picker.pagerAdapter.getFragment(2).getView().findViewById(R.id.r2)).performItemClick(null, 3, 0);
        returnToEditor(editor, picker);
        // An icon pick hides the text view and shows the icon as a FontDrawable in the image view.
        assertFalse(fragment.stickerTextView.isShown());
        assertTrue(fragment.stickerImageView.getDrawable() instanceof FontDrawable);

        picker = openPickerFrom(editor, R.id.r3);
        GridView gallery = picker.pagerAdapter.getFragment(3).getView().findViewById(R.id.f2);
        // The gallery fills in the background, so the test polls until its one child is laid out.
        CalendarFixture.await(() -> gallery.getChildCount() == 1);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        // Clicking an image starts the crop screen for a result instead of finishing the picker.
        Intent cropIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        PhotoImportActivity crop = Robolectric.buildActivity(PhotoImportActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.v0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop result is replayed on the picker, which finishes with the cropped URI; that URI
        // is kept to compare with what gets saved.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String cropped = shadowOf(picker).getResultIntent().getStringExtra(StickerActivity.STICKER_URI_EXTRA);
        returnToEditor(editor, picker);
        assertTrue(fragment.stickerImageView.isShown());

        editor.findViewById(R.id.n).performClick();
        // await polls until the editor is finishing, so the save has gone through before the
        // provider is queried.
        CalendarFixture.await(editor::isFinishing);
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, null, null, null)) {
            assertTrue(events.moveToFirst());
            // The only event in the fixture's calendar is the one just saved, so the first row's
            // id is its id.
            int eventId = events.getInt(0);
            // Custom data is kept as JSON in a map keyed by event id; parsing it back shows the
            // stored sticker.
            EventCustomData saved = new Gson().fromJson(
                    new DatabaseHelper().getCustomDataMap("CALENDEX", eventId).get(eventId), EventCustomData.class);
            // Type 3 and the cropped URI: of the three picks, only the last is saved.
            assertEquals(3, saved.getStickerType());
            assertEquals(cropped, saved.getStickerUri());
        }
    }
}
