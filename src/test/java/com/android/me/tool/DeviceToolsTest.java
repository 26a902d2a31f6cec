/*
 * Robolectric tests for the device and app helpers. Each test sets values on shadows, then checks
 * what DeviceUtil, AppUtil or ManifestUtil reads back. The first test covers model, carrier, phone
 * number, device id and opening the store page. The second feeds Wi-Fi, a battery broadcast and an
 * LTE signal through the phone-state listener. The third swaps in a shadow for process memory and
 * edits the package's manifest meta-data in place.
 */
package com.android.me.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceUtilAnswersTheGame() {
        ShadowBuild.setModel("SM-G991N");
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSubscriberId("460011234567890");
        phone.setLine1Number("+8613800138000");
        phone.setDeviceId("860000000000001");
        assertEquals("SM-G991N", DeviceUtil.getPhoneType());
        // The expected carrier name is the first five digits of the subscriber id set above.
        assertEquals("46001", DeviceUtil.getProvidersName(app));
        assertEquals("RealMachine", DeviceUtil.getDeviceType());
        assertFalse(DeviceUtil.isEmulator());
        // The number comes back without the leading "+86" it was set with.
        assertEquals("13800138000", DeviceUtil.getPhoneNumber(app));
        assertEquals("860000000000001", DeviceUtil.getImei(app));
        assertEquals("US", DeviceUtil.getCountryCode(app));

        // Called with the app's own package and a store package. The started intent must carry a
        // details URI for the app and must be aimed at that store package.
        DeviceUtil.LaunchAppDetail(app, app.getPackageName(), "com.android.vending");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.lanrinex.jianmang_hw", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void phoneStateFollowsWifiBatteryAndLteSignal() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-60);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Started once Wi-Fi and the network type are in place, and the Wi-Fi level is read
        // straight away: an RSSI of -60 is expected to give level 2.
        DeviceUtil.InitPhoneStateListener(app);
        assertEquals(2, DeviceUtil.GetWifiLevel());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Idling the main looper delivers the broadcast. A level of 30 on a scale of 50 is
        // expected as 60, which is 30 * 100 / 50 percent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, DeviceUtil.GetCurBatteryVal());

        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                List.of(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-110).build())).build());
        // Idling again lets the new signal strength reach the listener; an LTE RSRP of -110 dBm is
        // expected as level 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DeviceUtil.GetMobilePhoneNetWorkLevel());
    }

    /**
     * Shadow that reports a single process whose Dalvik PSS is 153600, in place of real memory
     * figures.
     */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 153600;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    @Config(shadows = PssShadow.class)
    public void appMemoryAndManifestMetaData() {
        // 153600 / 1024 = 150, so the expected value is that PSS turned from kB into MB.
        assertEquals(150, AppUtil.getCurrentAppMemory(app));

        // Editing the package's metaData bundle in place changes what the ManifestUtil calls below
        // read.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("ServerId", "42");
        meta.putInt("ChannelCode", 7);
        meta.putString("Flag", "yes");
        // This key is not put above, so the true comes from the app's own manifest meta-data.
        assertTrue(ManifestUtil.getBoolean(app, "IsGooglePackage", false));
        // The string "yes" reads as false, not as the default true.
        assertFalse(ManifestUtil.getBoolean(app, "Flag", true));
        assertEquals(42, ManifestUtil.getInt(app, "ServerId", 0));
        // An unparsable string falls back to the default, while the string "42" above parses to
        // 42.
        assertEquals(-1, ManifestUtil.getInt(app, "Flag", -1));
        // An int value comes back in its string form.
        assertEquals("7", ManifestUtil.getString(app, "ChannelCode", ""));
        assertEquals("none", ManifestUtil.getString(app, "Missing", "none"));
        // With no meta-data bundle at all, getObj returns null instead of throwing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertNull(ManifestUtil.getObj(app, "ServerId"));
    }
}
