/*
 * Tests LanguageSelectorActivity on its own and as used from the main screen. The selector lists
 * 13 rows, each with a CheckBox x2. A click on P4 finishes the screen only after a row is checked,
 * returning the language code under "result_language". The second test swaps the ads SDK on the
 * shared InAppAdManager for a counting subclass, to show that banner polling stops once the screen
 * is destroyed. The third test starts the selector from CountdownWidget, relays its result, and
 * checks the main screen texts and an EventViewActivity recurrence summary in three languages.
 */
package com.dorsalia.events.planner.calendar.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalia.events.planner.calendar.CalendarFixture;
import com.dorsalia.events.planner.calendar.CountdownWidget;
import com.dorsalia.events.planner.calendar.EventViewActivity;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.RepetitionHelper;
import com.dorsalia.events.planner.calendar.util.AppLifeManager;

import com.pelririx.adssdk.ads.manager.AvAds;
import com.pelririx.adssdk.ads.model.ads.AdModel;
import com.pelririx.adssdk.ads.model.config.AdManagerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Language selection: the list of 13 languages returns the chosen code; the app then speaks it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectorTest {

    @Test
    public void choosingDeutschReturnsDe() {
        ActivityController<LanguageSelectorActivity> controller =
                Robolectric.buildActivity(LanguageSelectorActivity.class).setup();
        LanguageSelectorActivity activity = controller.get();

        ListView list = activity.findViewById(R.id.K2);
        // The adapter count is checked rather than the list's children, because a ListView creates
        // views only for the rows that fit on screen.
        assertEquals(13, list.getAdapter().getCount());

        // nothing chosen yet: OK keeps the screen open
        activity.findViewById(R.id.P4).performClick();
        assertEquals(false, activity.isFinishing());

        // getView with a null convertView inflates row 0, and checking its box must reach the
        // selection that the next click returns as "de".
        CheckBox deutsch = list.getAdapter().getView(0, null, list).findViewById(R.id.x2);
        deutsch.setChecked(true);
        activity.findViewById(R.id.P4).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("de", shadow.getResultIntent().getStringExtra("result_language"));
    }

    @Test
    public void closingTheScreenStopsTheBannerRetries() {
        // A one-element array serves as the counter, because the anonymous subclass can only
        // capture effectively final locals.
        int[] bannerRequests = {0};
        InAppAdManager.getInstance().adsSdk = new AvAds(RuntimeEnvironment.getApplication(), new AdManagerConfig(1, 0, null,
                null, null, null, null, null, true, true, true, null, null, null, 50, "test"), InAppAdManager.getInstance()) {
            @Override
            public AdModel getNextBannerAd() {
                // The override only counts and then delegates, so the banner requests themselves
                // behave as the SDK's own.
                bannerRequests[0]++;
                return super.getNextBannerAd();
            }
        };
        ActivityController<LanguageSelectorActivity> controller =
                Robolectric.buildActivity(LanguageSelectorActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.K2);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.x2)).setChecked(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no banner yet: retried every 500 ms
        controller.get().findViewById(R.id.P4).performClick();
        // Pause, stop and destroy run in the order the system uses after finish, so the cleanup
        // path runs as it would on a device.
        controller.pause().stop().destroy();
        // Snapshot taken after destroy; any later increase would mean a retry was still scheduled.
        int requestsBeforeClosing = bannerRequests[0];

        // Ten seconds of main-looper time would allow about 20 more retries at 500 ms each if
        // polling had not been cancelled.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A count above zero proves that the retry loop did run, so the equality below is not
        // trivially true.
        assertTrue(requestsBeforeClosing > 0);
        assertEquals(requestsBeforeClosing, bannerRequests[0]);
    }

    @Test
    public void pickedLanguageNamesTheMainScreenAndACustomRepetition() {
        CalendarFixture fixture = new CalendarFixture();
        shadowOf(fixture.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        AppLifeManager.setWizardFinished();
        ActivityController<CountdownWidget> main = Robolectric.buildActivity(CountdownWidget.class).setup();
        CountdownRecord record = new CountdownRecord();
        // GregorianCalendar months are zero-based, so this is 12 March 2030 at 09:00 local time, a
        // Tuesday, which matches BYDAY=TU.
        record.eventId = (int) fixture.addEvent("Yoga", new GregorianCalendar(2030, 2, 12, 9, 0).getTimeInMillis());
        record.setDate(2030, 2, 12);
        record.setEndDateTime(2030, 2, 12, 10, 0);
        // RFC 5545 rule: every second week on Tuesday, five occurrences; row[3] of each language
        // is the summary expected for it.
        record.recurrenceRule = "FREQ=WEEKLY;INTERVAL=2;BYDAY=TU;COUNT=5";
        record.repeating = RepetitionHelper.CUSTOM;
        // Each row holds the adapter position to check, the expected text of f3, the expected text
        // of d0's first child, and the expected E4 summary; positions 0, 4 and 1 give German,
        // Spanish and English.
        String[][] rows = {{"0", "Kalender", "Sprache", "Alle 2 Wochen am Di., 5 Mal"},
                {"4", "Calendario", "Idioma", "Cada 2 semanas el mar, 5 veces"},
                {"1", "Calendar", "Language", "Every 2 weeks on Tue, 5 times"}};
        for (String[] row : rows) {
            CountdownWidget before = main.get();
            before.findViewById(R.id.d0).performClick();
            // The result intent is captured so that the selector is built from it and its answer
            // can be routed back to the same request.
            Intent request = shadowOf(before).getNextStartedActivityForResult().intent;
            LanguageSelectorActivity languages = Robolectric.buildActivity(LanguageSelectorActivity.class, request).setup().get();
            ListView list = languages.findViewById(R.id.K2);
            ((CheckBox) list.getAdapter().getView(Integer.parseInt(row[0]), null, list).findViewById(R.id.x2)).setChecked(true);
            languages.findViewById(R.id.P4).performClick();
            shadowOf(before).receiveResult(request, shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());
            ShadowLooper.idleMainLooper();

            // main.get() is read again, so the checks still hold if applying the language has
            // recreated the activity.
            CountdownWidget after = main.get();
            assertEquals(row[1], ((TextView) after.findViewById(R.id.f3)).getText().toString());
            assertEquals(row[2], ((TextView) ((ViewGroup) after.findViewById(R.id.d0)).getChildAt(0)).getText().toString());
            // A new EventViewActivity is built for each language from the same record, passed
            // under "record_key".
            EventViewActivity view = Robolectric.buildActivity(EventViewActivity.class,
                    new Intent(fixture.app, EventViewActivity.class).putExtra("record_key", record)).setup().get();
            assertEquals(row[3], ((TextView) view.findViewById(R.id.E4)).getText().toString());
        }
    }
}
