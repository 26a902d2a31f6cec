/*
 * Robolectric tests of the SDK features that the game activity exposes: push settings, local push
 * scheduling and display, the customer service, terms and privacy pages, the agreement dialog, the
 * forced update popup, and chat across the activity lifecycle. Each test starts MainActivity
 * through TestApp and checks Unity messages, toasts, dialogs, alarms, notifications and started
 * intents. shownUrl and box read the WebView and the checkboxes of the latest dialog, and logged
 * searches the "LorreRel" log tag.
 */
package com.lanrinex.yulongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.lanrinex.jianmang_hw.R;
import com.lanrinex.yulongzhi.sdkutils.SdkUtils;

import io.lorrerel.common.LorreRel;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LorreRelCoreTest {

    @Test
    public void pushSettingsGoToTheServerAndUnity() {
        MainActivity main = TestApp.startMain();
        TestApp.login(main, "gp", "core-push");
        // A fresh login starts with the first two push settings on.
        assertTrue(main.getPushStatus(0));
        assertTrue(main.getPushStatus(1));

        main.setPushEnable(false);
        TestApp.await(() -> TestApp.unitySent("SetPushEnable", "false"));
        main.setNightPushEnable(false);
        TestApp.await(() -> TestApp.unitySent("SetNightPushEnable", "false"));
        main.setLocalPushEnable(false);
        // The local setting is checked straight after idling, with no await, while the two
        // settings above are awaited.
        TestApp.idle();

        assertTrue(TestApp.unitySent("SetLocalPushEnable", "false"));
        ShadowLog.clear();
        // Logging in again after clearing the log must read all three settings back as off, so
        // they survive a re-login.
        TestApp.login(main, null, "core-push");
        assertFalse(main.getPushStatus(0));
        assertFalse(main.getPushStatus(1));
        assertFalse(main.getPushStatus(2));
    }

    @Test
    public void pushSettingsAreRefusedWhenSignedOut() {
        MainActivity main = TestApp.startMain();
        // Dropping the member signs the SDK out without a logout call.
        LorreRel.getInstance().setMember(null);

        main.setPushEnable(true);
        TestApp.await(() -> main.getString(R.string.jm_setup_failed).equals(TestApp.lastToast()));
        main.setNightPushEnable(true);
        // The two setters refuse with different toasts: the app's setup-failed string for push,
        // and "Not signed in." for night push.
        TestApp.await(() -> "Not signed in.".equals(TestApp.lastToast()));

        // Neither refused change reaches Unity, and push stays off.
        assertFalse(TestApp.unitySent("SetPushEnable", "true"));
        assertFalse(TestApp.unitySent("SetNightPushEnable", "true"));
        assertFalse(main.getPushStatus(0));
    }

    @Test
    public void localPushIsScheduledShownAndCancelled() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is forced away from UTC while the date string is written and parsed, so
        // a mix-up between zones would show as an error of hours. The finally block restores the
        // zone for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            MainActivity main = TestApp.startMain();
            ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
            long now = System.currentTimeMillis();
            // 600 is a delay in seconds, so the alarm must fire near now + 600_000 ms. The check
            // allows one second, because the date string holds only whole seconds.
            main.setLocalPushBuilder("Title", "Message", 600);
            TestApp.idle();

            // The first push gets id 1, which is sent back to Unity.
            assertTrue(TestApp.unitySent("callBackLocalPushBuilderId", "1"));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals(now + 600_000, alarm.getTriggerAtMs(), 1000);
            // Firing the alarm's PendingIntent delivers the broadcast that
            // LorreRelLocalPushReceiver turns into notification 1; its title, message and small
            // icon are checked below.
            alarm.operation.send();
            TestApp.idle();
            Notification shown = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(1);
            assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Message", shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(R.drawable.ic_stat_lorrerel_small, shown.getSmallIcon().getResId());

            main.setLocalPushBuilder("Later", "Message", 60);
            TestApp.idle();
            assertTrue(TestApp.unitySent("callBackLocalPushBuilderId", "2"));
            // Closing id 2 cancels its alarm, and no alarm is left scheduled.
            main.closeLocalPush(2);
            TestApp.idle();
            assertTrue(alarms.getScheduledAlarms().isEmpty());

            main.setLocalPushEnable(false);
            // With local push disabled, a new builder schedules no alarm and sends no id 3.
            main.setLocalPushBuilder("Off", "Message", 60);
            TestApp.idle();
            assertTrue(alarms.getScheduledAlarms().isEmpty());
            assertFalse(TestApp.unitySent("callBackLocalPushBuilderId", "3"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void customerServiceAndTermsShowTheServerPages() {
        MainActivity main = TestApp.startMain();
        String memberid = TestApp.login(main, "gp", "core-cs");
        // Every page URL carries the project id as its query; the customer service page adds
        // memberid, and the terms page does not.
        String project = "?projectId=" + main.getString(R.string.lorrerel_project_id);

        main.customerServiceCenter();
        TestApp.idle();
        assertEquals(TestApp.server().url() + "/cs" + project + "&memberid=" + memberid, shownUrl());
        SdkUtils.getInstance().showTerms(main);
        assertEquals(TestApp.server().url() + "/terms" + project, shownUrl());
    }

    private static String shownUrl() {
        // Each page is a WebView that is the first child of the latest dialog's content view, and
        // its last loaded URL is the page shown.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void agreementNeedsTermsAndPrivacyAndClosingDeclines() {
        MainActivity main = TestApp.startMain();
        main.login();
        TestApp.idle();
        Dialog agree = ShadowDialog.getLatestDialog();
        // Ticking only the terms box leaves OK disabled, because privacy has to be ticked too.
        box(agree, R.id.lorrerel_agree_term).performClick();
        assertFalse(agree.findViewById(R.id.lorrerel_agree_ok).isEnabled());
        // Closing declines: no new dialog opens, so the agreement dialog is still the latest one.
        agree.findViewById(R.id.lorrerel_agree_close).performClick();
        TestApp.idle();
        assertSame(agree, ShadowDialog.getLatestDialog());

        main.login();
        TestApp.idle();
        agree = ShadowDialog.getLatestDialog();
        // The all box ticks every box, night push included. Unticking night also clears the all
        // box but keeps OK enabled, so night push is not required.
        box(agree, R.id.lorrerel_agree_all).performClick();
        assertTrue(box(agree, R.id.lorrerel_agree_night).isChecked());
        box(agree, R.id.lorrerel_agree_night).performClick();
        assertFalse(box(agree, R.id.lorrerel_agree_all).isChecked());
        assertTrue(agree.findViewById(R.id.lorrerel_agree_ok).isEnabled());
        // The privacy link shows the privacy page with the project id.
        agree.findViewById(R.id.lorrerel_agree_privacy_show).performClick();
        assertEquals(TestApp.server().url() + "/privacy?projectId=" + main.getString(R.string.lorrerel_project_id), shownUrl());
        // Agreeing opens the login picker.
        agree.findViewById(R.id.lorrerel_agree_ok).performClick();
        TestApp.idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.jm_login_google));
        TestApp.login(main, "gp", "core-agree");
        // Night push was left unticked, and push status 1 reads off after the login.
        assertFalse(main.getPushStatus(1));
    }

    private static CheckBox box(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void anUpdateThatCannotBeSkippedOpensTheStoreAndClosesTheGame() {
        MainActivity main = TestApp.startMain();
        TestApp.server().setAppStatus("update", "New version", "market://details?id=game", false);
        TestApp.startLogin(main, "gp", "core-update");
        // Waits for the popup itself rather than the loading dialog.
        TestApp.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // An update that cannot be skipped hides the negative button.
        assertEquals(View.GONE, popup.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        // Pressing positive opens the status URL with ACTION_VIEW and finishes the activity.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=game", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void lifecycleRunsChatAndHandsResultsToTheChannel() {
        // Called only for its effect, before the activity is built.
        TestApp.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // setup takes the activity to resumed, which starts chat; pause and stop then stop it, and
        // LorreRelChat logs both.
        assertTrue(logged("chat start"));
        controller.pause().stop();
        assertTrue(logged("chat stop"));

        controller.start().resume();
        // A login started with no account must leave no dialog showing.
        TestApp.startLogin(main, "gp", null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LorreRel")) {
            // An exact match works here, because LorreRelChat logs these messages with nothing
            // added.
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
