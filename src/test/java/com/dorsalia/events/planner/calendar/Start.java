/*
 * Boots the app under Robolectric and dumps what its first screen shows. It registers the calendar
 * and contacts providers and resolves the launcher activity from the package manager's launch
 * intent. It then builds that activity and idles the main looper so posted work runs. Visible
 * texts are printed through printTexts, and the decor view is drawn into a bitmap saved as a PNG.
 * If the screen has a DrawerLayout d1, it is opened without animation and the print and capture
 * are repeated into a second file, reusing the same bitmap.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start (README: "Start"), not a test: Robolectric plays Android, which creates the
 * manifest's Application and then the launcher activity. Prints the activity and its visible texts
 * and saves a PNG of the screen to target/start.png. Run alone: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the host's calendar and contacts providers (stand-ins from stubs/)
        Robolectric.setupContentProvider(com.android.providers.calendar.CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(com.android.providers.contacts.ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        System.out.println("application: " + context.getClass().getName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launch intent, so the launcher is never named
        // here; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs messages queued on the main thread, such as work posted during onCreate or
        // onResume, before the screen is read or drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("activity: " + activity.getClass().getName());
        printTexts(root);
        // Math.max(1, ...) guards against an unmeasured view of width or height 0, for which
        // createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        // the drawer, as the menu button opens it (unanimated: Robolectric draws no frames)
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.findViewById(R.id.d1);
        if (drawer != null) {
            drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            System.out.println("drawer:");
            // DrawerLayout expects its main content as the first child, so child 1 is the first
            // drawer pane and only its texts are listed.
            printTexts(drawer.getChildAt(1));
            // Redraws into the same bitmap, overwriting the first capture, which has already been
            // written to disk.
            root.draw(new Canvas(bitmap));
            File drawerPng = new File("target/start-drawer.png");
            try (FileOutputStream out = new FileOutputStream(drawerPng)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("drawer screen: " + drawerPng.getAbsolutePath());
        }
    }

    /**
     * Depth-first walk: a view that is INVISIBLE or GONE is skipped together with its whole
     * subtree, empty texts are not printed, and TextView subclasses such as Button or EditText are
     * printed too.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
