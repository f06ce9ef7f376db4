package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.android.providers.contacts.CallLogProvider;
import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import unnamed.ForegroundStates;
import unnamed.PhoneStateData;

/** The caller-ID SDK's in-call service (issue 18): notification during the call, call-log statistics at its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WicForegroundServiceTest {

    private static final String NUMBER = "+15551234567";

    private static Intent callEvent(Application app, ForegroundStates.CallEvent event) {
        return new Intent(app, WicForegroundService.class).putExtra("foreground_state_extra", event.getValue());
    }

    @Test
    public void callShowsNotificationAndItsEndReadsTheCallLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Calldorado.k(app); // the SDK is started
        Configs configs = CalldoradoApplication.getInstance(app).getConfigs();
        configs.getClientConfig().setHandshakeDoneFlag(true);
        configs.e().z0(3); // call statistics: the total duration
        PhoneStateData call = CalldoradoApplication.getInstance(app).getPhoneStateData();
        call.setIncomingCall2(true);
        call.setPhoneNumber2(NUMBER);
        call.setCallStartTime(System.currentTimeMillis() - 80_000L);
        call.setPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);

        ServiceController<WicForegroundService> controller = Robolectric.buildService(WicForegroundService.class,
                callEvent(app, ForegroundStates.CallEvent.ON_CALL_START)).create().startCommand(0, 1);
        WicForegroundService service = controller.get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("Call started", foreground.extras.getString(Notification.EXTRA_TITLE));
        // the stand-in's search found nobody: the caller notification says so
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification caller = shadowOf(manager).getNotification(11553353);
        assertEquals("Identifying caller", caller.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Unknown caller " + NUMBER, caller.extras.getString(Notification.EXTRA_TEXT));

        // the call ends: the platform logs it (75 s), the phone is idle
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, NUMBER);
        row.put(CallLog.Calls.DATE, System.currentTimeMillis() - 80_000L);
        row.put(CallLog.Calls.DURATION, 75);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);
        configs.e().A("old");
        service.onStartCommand(callEvent(app, ForegroundStates.CallEvent.ON_CALL_END), 0, 2);

        for (int i = 0; i < 100 && !configs.e().f0().startsWith("Total"); i++) Thread.sleep(20);
        assertEquals("Total call duration with " + NUMBER + ": 01:15", configs.e().f0());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(manager).getNotification(11553353));
    }
}
