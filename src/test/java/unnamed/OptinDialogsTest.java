/*
 * Exercises OptinDialogs' quick-SMS and snooze dialogs, the CallerAvatar initials and the rating
 * bar, all hosted in a plain FragmentActivity. Each dialog is driven by finding its buttons by
 * exact label text and its list by type through the two recursive helpers, then clicking
 * adapter-made row views directly. Results are gathered by callbacks into lists. OptinDialogs
 * keeps static state (selectedDelay and messageField) that outlives a test, so setUp resets the
 * delay before each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calldorado.ui.views.CustomRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The caller-ID SDK's dialogs (quick SMS, snooze) and the caller image's initials, in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class OptinDialogsTest {

    /**
     * A new activity is built for each test in setUp.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The delay is static and would carry over from an earlier test. Zero means no delay is
        // chosen, which the snooze test relies on for its first click.
        OptinDialogs.selectedDelay = 0;
    }

    @Test
    public void quickSmsSendsTheTypedTextAndOffersItNextTime() {
        // onSend appends each message in the order it is sent.
        List<String> sent = new ArrayList<>();
        OptinDialogs.SendCallback callback = new OptinDialogs.SendCallback() {
            @Override public void onSend(String message) { sent.add(message); }
            @Override public void onCancel() { }
        };
        // The dialog sets the static messageField to its own input, which the test then reads and
        // writes.
        Dialog dialog = OptinDialogs.showOptinDialog(activity, true, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // On the first show the input starts empty.
        assertEquals("", OptinDialogs.messageField.getText().toString());

        OptinDialogs.messageField.setText("Call you tonight");
        // The button is matched by its exact, case-sensitive label.
        find(dialog.getWindow().getDecorView(), "SEND").performClick();
        // a preset reply is sent as it is and sets the delay of its row (the second: 30 minutes)
        ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
        // Asks the adapter for row 1's view and clicks it directly. The row's own click listener
        // sends the preset, so no layout pass is needed.
        list.getAdapter().getView(1, null, list).performClick();
        // The typed text comes first, then the preset reply's text, unchanged.
        assertEquals(List.of("Call you tonight", DialogStrings.getInstance(activity).quickReplyThirtyMinutes), sent);
        // 30 × 60 × 1000 = 1,800,000 ms, the delay of the second row.
        assertEquals(30 * 60 * 1000L, OptinDialogs.getSelectedDelay());

        // Showing the dialog again points messageField at the new dialog, prefilled with the text
        // typed last time.
        OptinDialogs.showOptinDialog(activity, true, callback);
        assertEquals("Call you tonight", OptinDialogs.messageField.getText().toString());
    }

    @Test
    public void snoozeWaitsForAChosenDelay() {
        List<Long> snoozed = new ArrayList<>();
        OptinDialogs.showSnoozeDialog(activity, new OptinDialogs.SnoozeCallback() {
            @Override public void onSnooze(long timeMillis) { snoozed.add(timeMillis); }
            @Override public void onCancel() { }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The snooze button's label is the snooze string in upper case, and find matches that
        // exactly.
        View snooze = find(dialog.getWindow().getDecorView(), DialogStrings.getInstance(activity).snooze.toUpperCase());

        snooze.performClick(); // no delay chosen yet: nothing is sent, the dialog stays
        assertTrue(snoozed.isEmpty());
        assertTrue(dialog.isShowing());

        ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
        // Row 2's view is clicked the same way as in the quick-SMS test.
        list.getAdapter().getView(2, null, list).performClick(); // "1 hour"
        snooze.performClick();
        // The chosen delay arrives once, in milliseconds: 60 × 60 × 1000 = 3,600,000.
        assertEquals(List.of(60 * 60 * 1000L), snoozed);
        // A snooze with a chosen delay also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callerImageShowsInitialsOrThePlaceholder() {
        CallerAvatar avatar = new CallerAvatar(activity);
        // Of "Ann Marie Lee", the first letters of the first and last words are joined by a dot,
        // giving "A.L". The middle name is dropped.
        avatar.setUnknownOrInitialsView("Ann Marie Lee", 0);
        assertEquals("A.L", ((InitialsDrawable) avatar.getAvatar().getDrawable()).getText());

        // The anonymous-caller label gives the bitmap placeholder instead of an initials drawable.
        avatar.setUnknownOrInitialsView(DefaultStrings.getInstance(activity).anonymousCallerLabel, 0);
        assertTrue(avatar.getAvatar().getDrawable() instanceof BitmapDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ratingStarsUpToTheScoreAreDrawnOpaque() {
        // A new bar starts at a score of 1, so only the first star should be fully opaque.
        CustomRatingBar bar = OptinDialogs.createRatingBar(activity, rating -> { });
        assertEquals(1f, bar.getScore(), 0f);
        assertEquals(0xff, maxAlpha(bar.getChildAt(0)));
        assertTrue(maxAlpha(bar.getChildAt(1)) < 0xff);
    }

    /**
     * Scans every pixel and returns the highest alpha, 0 for a fully transparent bitmap. The star
     * must be an ImageView holding a BitmapDrawable, or the casts throw.
     */
    private static int maxAlpha(View star) {
        Bitmap b = ((BitmapDrawable) ((ImageView) star).getDrawable()).getBitmap();
        int max = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) max = Math.max(max, Color.alpha(b.getPixel(x, y)));
        return max;
    }

    /**
     * Searches depth-first, the root included, for the first TextView whose text equals the label
     * exactly. Returns null when there is none; buttons match because they are TextViews.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Searches depth-first in pre-order, the root first, and returns the first view of the type or
     * null.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T hit = first(((ViewGroup) root).getChildAt(i), type);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
