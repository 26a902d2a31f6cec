/*
 * Robolectric tests of SplashActivity's storage-permission prompt. Each step goes through the
 * latest AlertDialog, checked by its title, and then a permission result is fed back with request
 * code 666. Granting leads to MainActivity and OnInitSuc. A refusal with a rationale shows a
 * second prompt that asks again, and a blocked refusal shows a third that opens app settings and
 * finishes the splash.
 */
package com.lanrinex.yulongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.lanrinex.jianmang_hw.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The two storage permissions are requested together, and DENIED is a result refusing both.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /** The README's start command: splash, the storage prompt allowed, MainActivity, OnInitSuc to Unity. */
    @Test
    public void startsMainAfterStoragePermissionIsAllowed() {
        TestApp.server();
        // Sends Robolectric's log output to standard output so it can be read while the test runs.
        ShadowLog.stream = System.out;
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        click(R.string.jm_per_required_title1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(666, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash.getApplication()).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(666, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // idleFor advances the main looper clock by one second, so delayed tasks due in that time
        // run, which idle alone would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // MainActivity is built from the splash's own intent, so it starts with whatever that
        // intent carries.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTrue(TestApp.unitySent("OnInitSuc", ""));
    }

    @Test
    public void refusalAsksAgainAndBlockedRefusalOffersSettings() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowPackageManager pm = shadowOf(splash.getPackageManager());
        for (String p : STORAGE) {
            pm.setShouldShowRequestPermissionRationale(p, true);
        }
        click(R.string.jm_per_required_title1, AlertDialog.BUTTON_POSITIVE);
        Object firstAsk = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(666, STORAGE, DENIED);
        click(R.string.jm_per_required_title2, AlertDialog.BUTTON_POSITIVE);
        assertNotSame(firstAsk, shadowOf(splash).getLastRequestedPermission());

        // READ_EXTERNAL_STORAGE no longer shows a rationale, so the next denial is treated as
        // blocked and the settings dialog follows.
        pm.setShouldShowRequestPermissionRationale(STORAGE[1], false);
        splash.onRequestPermissionsResult(666, STORAGE, DENIED);
        click(R.string.jm_per_required_title3, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** Clicks a button of the latest dialog after checking it is the one titled titleId. */
    private static void click(int titleId, int button) {
        // Asserting the title first makes a test fail at the wrong dialog instead of clicking its
        // button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getContext().getString(titleId), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Idling runs what the click posted before the caller checks the outcome.
        TestApp.idle();
    }
}
