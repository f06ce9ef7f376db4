/*
 * Robolectric tests that drive WicForegroundService through one call from start to end. startCall
 * grants the permissions, starts the SDK, marks the handshake done and fills the shared
 * PhoneStateData as an incoming off-hook call. It then builds the service and delivers
 * ON_CALL_START. Each test reads the caller notification, then ends the call: it sets the phone
 * state to idle and sends ON_CALL_END as a second start command. Background work is awaited by
 * loops that sleep and idle the main looper, each up to 100 times 20 ms.
 */
package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.workmanagers.CommunicationWorkerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

import unnamed.CallerAvatar;
import unnamed.ForegroundStates;
import unnamed.InitialsDrawable;
import unnamed.PhoneStateData;

/** The caller-ID SDK's in-call service: the caller's name during the call, call-log statistics at its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WicForegroundServiceTest {

    /**
     * The same number goes into the server reply, the call start and the call-log row, so the
     * search result and the logged call match this call.
     */
    private static final String NUMBER = "+15551234567";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A start and an end of the call differ only in the value stored under this one extra.
     */
    private Intent callEvent(ForegroundStates.CallEvent event) {
        return new Intent(app, WicForegroundService.class).putExtra("foreground_state_extra", event.getValue());
    }

    /** An incoming call from number, off-hook for 80 s, reaches the started SDK's in-call service. */
    private WicForegroundService startCall(String number) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CALL_LOG);
        Calldorado.start(app); // the SDK is started
        CalldoradoApplication.getInstance(app).getConfigs().getClientConfig().setHandshakeDoneFlag(true);
        PhoneStateData call = CalldoradoApplication.getInstance(app).getPhoneStateData();
        call.setIncomingCall(true);
        call.setPhoneNumber(number);
        // The call is dated 80 s back, so it is already running when the service starts; the
        // call-log row later gives the platform's 75 s duration.
        call.setCallStartTime(System.currentTimeMillis() - 80_000L);
        call.setPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The start uses start id 1 and each test's ON_CALL_END uses start id 2.
        return Robolectric.buildService(WicForegroundService.class, callEvent(ForegroundStates.CallEvent.ON_CALL_START))
                .create().startCommand(0, 1).get();
    }

    /**
     * The caller notification is looked up by the id 11553353; if it was not posted,
     * getNotification gives null and the extras read throws.
     */
    private String callerText() {
        Notification caller = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11553353);
        return caller.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void callFromUnknownNumberShowsTheServersNameAndItsEndReadsTheCallLog() throws Exception {
        CommunicationWorkerTest server = new CommunicationWorkerTest();
        // The server must be set up before startCall, so the search request made at call start
        // reaches it.
        server.setUp(); // the test WorkManager; a local server behind the server address setting
        server.status = 200;
        server.replyBody = CommunicationWorkerTest.encryptedReply("{\"command\":{\"config\":{\"ret\":0},"
                + "\"search\":{\"ret\":0,\"phone\":\"" + NUMBER + "\",\"name\":\"Ann-Sofie Berg\"}}}");
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Configs configs = CalldoradoApplication.getInstance(app).getConfigs();
        configs.getClientConfig().setCallInfoPeriod(3); // call statistics: the total duration

        WicForegroundService service = startCall(NUMBER);
        assertEquals("Call started", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The caller text is the name, a space, then the number, as the later asserts show; here
        // it is the placeholder plus one space.
        assertEquals("Unknown caller ", callerText()); // searching
        // Runs queued WorkManager work until every item has finished, which sends the search
        // request and stores its reply.
        server.runQueuedWork(w -> w.getState().isFinished());
        assertEquals(NUMBER, server.sentRequest().getJSONObject("command").getJSONObject("search").getString("phone"));
        // The notification is updated on the main looper, so each pass idles it; the loop gives up
        // after about 2 s and the assert below then reports the last text.
        for (int i = 0; i < 100 && !callerText().startsWith("Ann"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ann-Sofie Berg " + NUMBER, callerText());

        // the call ends: the platform logs it (75 s), the phone is idle
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, NUMBER);
        row.put(CallLog.Calls.DATE, System.currentTimeMillis() - 80_000L);
        row.put(CallLog.Calls.DURATION, 75);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        CalldoradoApplication.getInstance(app).getPhoneStateData().setPhoneState(TelephonyManager.CALL_STATE_IDLE);
        // A stale value is stored first, so the wait below ends only once the end-of-call work
        // writes a new summary.
        configs.getClientConfig().setCallInfoCache("old");
        service.onStartCommand(callEvent(ForegroundStates.CallEvent.ON_CALL_END), 0, 2);

        for (int i = 0; i < 100 && !configs.getClientConfig().getCallInfoCache().startsWith("Total"); i++) Thread.sleep(20);
        // The logged 75 s is 1 minute 15 seconds, shown as 01:15.
        assertEquals("Total call duration with Ann-Sofie Berg: 01:15", configs.getClientConfig().getCallInfoCache());
        // The main looper is idled before the stop check, so queued work on it runs before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The caller notification is gone once the call has ended.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11553353));
        server.tearDown();
    }

    @Test
    public void emergencyCallEndStopsTheServiceAndBlocksNoLaterCall() {
        // An emergency number; after its end the blocking config must not report a blocked number.
        WicForegroundService service = startCall("112");
        CalldoradoApplication.getInstance(app).getPhoneStateData().setPhoneState(TelephonyManager.CALL_STATE_IDLE);
        service.onStartCommand(callEvent(ForegroundStates.CallEvent.ON_CALL_END), 0, 2);
        assertFalse(CalldoradoApplication.getInstance(app).getConfigs().getBlockingConfig().isNumberBlocked());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Android's BitmapFactory gives null for a null stream (a contact without a photo); Robolectric's legacy one throws. */
    @Implements(BitmapFactory.class)
    public static class NullStreamBitmapFactory extends ShadowBitmapFactory {
        /**
         * Replaces Robolectric's decodeStream so that a null stream gives null, as on Android, and
         * any other stream goes to the usual shadow decode.
         */
        @Implementation
        protected static Bitmap decodeStream(InputStream stream) {
            return stream == null ? null : ShadowBitmapFactory.decodeStream(stream, null, null);
        }
    }

    @Test
    @Config(shadows = NullStreamBitmapFactory.class)
    public void callFromContactShowsItsNameAndInitials() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The contacts provider holds one phone row for contact 7, so the call's number resolves
        // to that display name, and no network search is set up.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.CONTACT_ID, 7);
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+15552013344");
        phone.put(ContactsContract.Data.DISPLAY_NAME, "Maja Holm");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);

        startCall("+15552013344");
        assertEquals("Maja Holm +15552013344", callerText());

        // the SDK's call screens show the call's result in the caller image
        CallerAvatar avatar = new CallerAvatar(app);
        // Binds the search stored in the communication config at index 0, the result of the call
        // just started.
        avatar.bindSearch(CalldoradoApplication.getInstance(app).getConfigs().getCommunicationConfig().getSearch(), 0);
        // The image is set asynchronously, so the loop waits until it turns into an
        // InitialsDrawable.
        for (int i = 0; i < 100 && !(avatar.getAvatar().getDrawable() instanceof InitialsDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The initials are the first letters of the two name words, joined by a dot.
        assertEquals("M.H", ((InitialsDrawable) avatar.getAvatar().getDrawable()).getText());
    }
}
