/*
 * Checks that, once ALogConfig is initialized with a formatter and a WARNING minimum level, debug
 * and info entries are dropped and warning and error entries reach logcat in the formatter's
 * timestamped layout. It also checks that the level is saved in the context's shared preferences.
 * tearDown clears the formatter and the level after each test, because ALogConfig is a shared
 * singleton whose settings would otherwise carry into later tests.
 */
package com.pelririx.logging.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.pelririx.logging.sdk.config.ALogConfig;
import com.pelririx.logging.sdk.format.DefaultLogFormatter;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Logging SDK: ALog writes entries at or above the configured level to logcat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ALogTest {

    @After
    public void tearDown() {
        ALogConfig.INSTANCE.setFormatter(null);
        ALogConfig.INSTANCE.resetMinimumLevel();
    }

    @Test
    public void writesOnlyEntriesAtOrAboveMinimumLevelInFormatterLayoutAndPersistsLevel() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialized with the same application context whose preferences are read back at the end
        // of the test.
        ALogConfig.INSTANCE.initialize(context);
        ALogConfig.INSTANCE.setFormatter(new DefaultLogFormatter());
        ALogConfig.INSTANCE.setMinimumLevel(LogLevel.WARNING);

        ALog.INSTANCE.d("Sync", "not shown");
        ALog.INSTANCE.i("Sync", "not shown either");
        ALog.INSTANCE.w("Sync", "slow network");
        // The builder appends each data pair after the message as key=value, with the string value
        // quoted and the number bare, which gives code=503 reason="server busy" in the second
        // assertion.
        ALog.INSTANCE.eBuilder("Sync", "request failed").data("code", 503).data("reason", "server busy").log();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Sync");
        assertEquals(2, logs.size());
        assertEquals(android.util.Log.WARN, logs.get(0).type);
        // The pattern fixes the layout: a bracketed timestamp to the millisecond, a lower-case
        // one-letter level, then the tag, a colon and the message.
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches(
                "\\[\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}] w Sync: slow network"));
        assertEquals(android.util.Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg, logs.get(1).msg.endsWith(
                "] e Sync: request failed code=503 reason=\"server busy\""));

        // The level is stored by its enum name under this preferences file and key.
        assertEquals("WARNING", context.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE)
                .getString("alog_minimum_level", null));
    }
}
