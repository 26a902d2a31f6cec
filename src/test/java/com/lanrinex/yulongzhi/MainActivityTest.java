/*
 * Robolectric tests of MainActivity's runtime-permission answers, its store-page launch and its
 * build and country queries. Each test starts the activity through TestApp.startMain. It then
 * changes granted permissions, rationale flags, manifest metadata or the installer package on the
 * shadow package manager between calls, so the same method is seen under each state in turn.
 */
package com.lanrinex.yulongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.lanrinex.jianmang_hw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Installer package name that, once set for this app, makes getIsSamSungPackage true and sends
     * goToStar to the Samsung URL.
     */
    private static final String GALAXY_STORE = "com.sec.android.app.samsungapps";

    @Test
    public void requestPermissionAnswersOrAsksAgainOrOffersSettings() {
        MainActivity main = TestApp.startMain();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // requestPermission takes the names joined by '|', and OnRequestPermissionSuc echoes that
        // same joined string back to Unity.
        String both = perms[0] + "|" + perms[1];
        shadowOf(main.getApplication()).grantPermissions(perms);
        main.requestPermission(2, both);
        assertTrue(TestApp.unitySent("OnRequestPermissionSuc", both));

        shadowOf(main.getApplication()).denyPermissions(perms);
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.setShouldShowRequestPermissionRationale(perms[0], true);
        pm.setShouldShowRequestPermissionRationale(perms[1], true);
        main.requestPermission(2, both);
        // The request object is kept so that a later, different one proves the denial led to a new
        // request.
        Object ask = shadowOf(main).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(777, perms, denied);
        assertNotSame(ask, shadowOf(main).getLastRequestedPermission());

        // With one permission no longer showing a rationale, the denial counts as blocked and a
        // dialog is expected instead of another request; its message must contain entry 2 of
        // jm_function_name.
        pm.setShouldShowRequestPermissionRationale(perms[1], false);
        main.onRequestPermissionsResult(777, perms, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String camera = main.getResources().getStringArray(R.array.jm_function_name)[2];
        assertTrue(shadowOf(dialog).getMessage().toString().contains(camera));
    }

    @Test
    public void goToStarOpensThisBuildsStorePageOnce() {
        MainActivity main = TestApp.startMain();
        assertTrue(main.isGotoStar());
        main.goToStar();
        assertEquals(SdkParams.START_URL_GOOGLE + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Only the flag turns false after the first call; the later goToStar calls below still
        // start an activity.
        assertFalse(main.isGotoStar());

        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        // Setting the IsGooglePackage metadata to false sends goToStar to the ONE store URL; the
        // Galaxy Store installer set next switches it to the Samsung URL.
        pm.getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData.putBoolean("IsGooglePackage", false);
        main.goToStar();
        assertEquals(SdkParams.START_URL_ONESTORE, shadowOf(main).getNextStartedActivity().getDataString());
        main.getPackageManager().setInstallerPackageName(main.getPackageName(), GALAXY_STORE);
        main.goToStar();
        assertEquals(SdkParams.START_URL_SAMSUNG, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void answersCountryGoogleBuildAndGalaxyStoreInstall() {
        MainActivity main = TestApp.startMain();
        assertEquals("KR", main.getCountryCode());
        assertTrue(main.getIsGooglePackage());
        assertFalse(main.getIsSamSungPackage());
        main.getPackageManager().setInstallerPackageName(main.getPackageName(), GALAXY_STORE);
        assertTrue(main.getIsSamSungPackage());
    }
}
