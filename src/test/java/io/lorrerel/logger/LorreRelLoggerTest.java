/*
 * Checks that LorreRelLogger ignores calls and reports empty settings until init, and that it then
 * writes to logcat under the NeloLog tag, prefixed by project id, version and user id, filtering
 * by level and by the enable flag.
 */
package io.lorrerel.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.nhncorp.nelo2.android.Nelo2LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// NeloLog keeps static state that other tests' SdkUtils.init sets up: a looper mode no other test
// uses gives this test its own sandbox, where the logger starts uninitialised.
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LorreRelLoggerTest {
    @Test
    public void dropsCallsBeforeInitThenLogsByEnableAndLevel() {
        // Both this filter and the log call are dropped before init; the getter below still gives
        // null.
        LorreRelLogger.setLogLevelFilter(Nelo2LogLevel.ERROR);
        LorreRelLogger.e("too early");
        assertFalse(LorreRelLogger.isInit() || LorreRelLogger.getEnable() || LorreRelLogger.getDebug());
        assertNull(LorreRelLogger.getSendMode());
        assertNull(LorreRelLogger.getLogLevelFilter());
        // -1 is what the max file size getter reports while the logger is uninitialised.
        assertEquals(-1, LorreRelLogger.getMaxFileSize());

        LorreRelLogger.init(RuntimeEnvironment.getApplication());
        LorreRelLogger.setUserId("u1");
        LorreRelLogger.d("start", "app start");
        LorreRelLogger.setLogLevelFilter(Nelo2LogLevel.WARN);
        // Below the WARN filter, so it is not written.
        LorreRelLogger.i("dropped");
        LorreRelLogger.w("kept");
        LorreRelLogger.setEnable(false);
        // Dropped although fatal passes the WARN filter, because logging is now disabled.
        LorreRelLogger.fatal("disabled");

        List<String> entries = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NeloLog")) {
            entries.add(item.msg);
        }
        // The d call is kept because the ERROR filter set before init had no effect; a tag given
        // to d is written as "tag: message" after the prefix.
        assertEquals(List.of("[YOUR_ELSA_PROJECT_ID 1.0 u1] start: app start",
                "[YOUR_ELSA_PROJECT_ID 1.0 u1] kept"), entries);
    }
}
