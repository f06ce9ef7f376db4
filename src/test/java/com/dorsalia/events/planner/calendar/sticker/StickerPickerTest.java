package com.dorsalia.events.planner.calendar.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import androidx.emoji2.emojipicker.EmojiViewItem;
import androidx.fragment.app.Fragment;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.ContentUriProvider;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Sticker picker (A12): each page hands its pick back as STICKER_URI_EXTRA and STICKER_TYPE_EXTRA. */
@RunWith(RobolectricTestRunner.class)
public class StickerPickerTest {

    private static StickerActivity openOnTab(int tab) {
        Intent intent = new Intent().putExtra(StickerActivity.STICKER_TYPE_EXTRA, tab);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertResult(Activity activity, String uri, int type) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(uri, shadow.getResultIntent().getStringExtra(StickerActivity.STICKER_URI_EXTRA));
        assertEquals(type, shadow.getResultIntent().getIntExtra(StickerActivity.STICKER_TYPE_EXTRA, -1));
    }

    @Test
    public void pickingAnEmojiReturnsItAsTypeOne() {
        StickerActivity activity = openOnTab(1);
        Fragment page = activity.pagerAdapter.getFragment(1);
        assertTrue(page instanceof StickerFragmentEmojis);
        assertNotNull(page.getView().findViewById(R.id.m1));

        ((StickerFragmentEmojis) page).onEmojiPicked(new EmojiViewItem("\uD83C\uDF89", Collections.emptyList()));

        assertResult(activity, "\uD83C\uDF89", 1);
    }

    @Test
    public void pickingAnIconReturnsItsNameAsTypeTwo() {
        StickerActivity activity = openOnTab(0);
        activity.findViewById(R.id.n3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.pagerAdapter.getFragment(2).getView().findViewById(R.id.r2);

        grid.performItemClick(null, 3, 0);

        String name = activity.getResources().getResourceEntryName(FontAwesomeAdapter.iconResourceIds[3]);
        assertResult(activity, name, 2);
    }

    @Test
    public void aCroppedGalleryImageReturnsASquareFileAsTypeThree() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerActivity picker = openOnTab(3);
        Uri shared = ContentUriProvider.getSafeUri(picker, "com.dorsalia.events.planner.calendar.fileprovider", photo);
        Intent cropIntent = new Intent(picker, PhotoImportActivity.class).putExtra("photo_url_key", shared.toString());
        ActivityController<PhotoImportActivity> crop = Robolectric.buildActivity(PhotoImportActivity.class, cropIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        crop.get().findViewById(R.id.v0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity cropShadow = shadowOf(crop.get());
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        CropImage.ActivityResult result = cropShadow.getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        Bitmap saved = BitmapFactory.decodeFile(result.getUri().getPath());
        assertEquals(saved.getWidth(), saved.getHeight());

        picker.onActivityResult(22444, Activity.RESULT_OK, cropShadow.getResultIntent());
        assertResult(picker, result.getUri().toString(), 3);
    }
}
