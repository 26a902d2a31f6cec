/*
 * Robolectric tests of the game activity's sign-in flows: logging in per channel, the update and
 * maintenance popup, member deletion, and channel linking. They drive MainActivity and the test
 * server through TestApp. Results are judged by toasts, shown dialogs, stored preferences and the
 * messages logged under the "Unity" tag. Clearing those logs between steps makes later checks see
 * only new messages.
 */
package com.lanrinex.yulongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.lanrinex.jianmang_hw.R;
import com.lanrinex.yulongzhi.utils.SharedPreferencesUtils;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Waiting for OnLogoutSuc with an empty payload before clearing keeps that message from being
     * wiped before it is logged.
     */
    private static void logout(MainActivity main) {
        main.logout();
        TestApp.await(() -> TestApp.unitySent("OnLogoutSuc", ""));
        ShadowLog.clear();
    }

    private static boolean sent(String method) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The method name must sit between ", " separators, so a shorter name inside a longer
            // one cannot match. For example, a message "x, OnLoginSuc, y" matches OnLoginSuc but
            // not OnLogin.
            if (item.msg.contains(", " + method + ", ")) {
                return true;
            }
        }
        return false;
    }

    private static AlertDialog shownAlert() {
        // A ProgressDialog is also an AlertDialog, so it is ruled out to keep a loading dialog
        // from being taken for the popup; the popup must also be showing.
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        // Idling after the click runs whatever work the button posts before the next check.
        shownAlert().getButton(button).performClick();
        TestApp.idle();
    }

    @Test
    public void eachChannelLogsInTheNextLoginTakesTheLastOneAndLogoutShowsThePickerAgain() {
        MainActivity main = TestApp.startMain();
        String google = TestApp.login(main, "gp", "login-3g");
        // The member id returned by the login is the one saved under SDK_USER_ID.
        assertEquals(google, SharedPreferencesUtils.getInstance(main).getData("SDK_USER_ID"));
        ShadowLog.clear();
        // A null channel logs in without picking one and must land on the same member as the last
        // login.
        assertEquals(google, TestApp.login(main, null, "login-3g"));

        logout(main);
        // Logging out resets the last login type to NONE, so the next login has to pick a channel
        // again.
        assertEquals(LorreRelChannelType.NONE, LorreRelChannel.getInstance().getLastLoginType());
        String facebook = TestApp.login(main, "fb", "login-3f");
        logout(main);
        String naver = TestApp.login(main, "naver", "login-3n");
        assertEquals(naver, SharedPreferencesUtils.getInstance(main).getData("SDK_USER_ID"));
        assertEquals(LorreRelChannelType.NAVER, LorreRelChannel.getInstance().getLastLoginType());
        // Different channels and accounts must give different members.
        assertNotEquals(google, facebook);
        assertNotEquals(facebook, naver);
    }

    @Test
    public void aRefusedCheckSendsNothingAndMaintenanceShowsThePopup() {
        MainActivity main = TestApp.startMain();
        // A skippable update status makes the login stop at a popup.
        TestApp.server().setAppStatus("update", "New version", "market://details?id=game", true);
        TestApp.startLogin(main, "gp", "login-3r");
        shownAlert();
        final boolean[] deleted = {false};
        // The member is deleted on the server through the SDK's request while the popup is still
        // waiting, before any button is pressed.
        LorreRel.getInstance().request("/member/delete", new JSONObject(), new LorreRelListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                deleted[0] = true;
            }

            @Override
            public void onFailure(LorreRelError error) {
            }
        });
        TestApp.await(() -> deleted[0]);
        press(AlertDialog.BUTTON_NEGATIVE);
        // Answering the popup after the deletion must end in the verify-failed toast rather than a
        // login.
        TestApp.await(() -> main.getString(R.string.jm_login_verify_failed).equals(TestApp.lastToast()));

        TestApp.server().setAppStatus("maintenance", "Back at noon", "", false);
        // Retrying with a null channel now meets the maintenance status, and its message is shown
        // in the popup.
        TestApp.startLogin(main, null, "login-3r");
        assertEquals("Back at noon", shadowOf(shownAlert()).getMessage().toString());
        TestApp.idle();
        // The logs are never cleared in this test, so this proves that neither attempt sent
        // OnLoginSuc.
        assertFalse(sent("OnLoginSuc"));
    }

    @Test
    public void deleteMemberNeedsBothConfirmationsAndReportsARefusal() {
        MainActivity main = TestApp.startMain();
        TestApp.login(main, "naver", "delete-9");
        main.deleteMember();
        TestApp.idle();
        // Confirming the first dialog and refusing the second must send nothing.
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(sent("deleteMemberSuc"));

        main.deleteMember();
        TestApp.idle();
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        // Two confirmations delete the member: Unity gets "true", the SDK holds no member, and the
        // last login type is reset.
        TestApp.await(() -> TestApp.unitySent("deleteMemberSuc", "true"));
        assertNull(LorreRel.getInstance().getMember());
        assertEquals(LorreRelChannelType.NONE, LorreRelChannel.getInstance().getLastLoginType());

        // Run again with no member left, the same two confirmations report "false".
        main.deleteMember();
        TestApp.idle();
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        TestApp.await(() -> TestApp.unitySent("deleteMemberSuc", "false"));
    }

    @Test
    public void linkingAddsAndRemovesAChannelAndRefusesAnAccountOfAnotherMember() {
        MainActivity main = TestApp.startMain();
        // Creates a member holding the "link-11-held" account on the "fb" channel, so that account
        // already belongs to another member when the "gp" member tries to link it.
        TestApp.login(main, "fb", "link-11-held");
        logout(main);
        TestApp.login(main, "gp", "link-11");
        assertFalse(main.getIsLinked("Facebook"));

        main.createLinking("Facebook");
        TestApp.idle();
        // Signing in with the held account must be refused with a toast and must leave Facebook
        // unlinked.
        TestApp.signIn(main, "link-11-held");
        TestApp.await(() -> "This account is linked to another member.".equals(TestApp.lastToast()));
        assertFalse(main.getIsLinked("Facebook"));

        main.createLinking("Facebook");
        TestApp.idle();
        // An unused account links, and Unity is told which channel was linked.
        TestApp.signIn(main, "link-11-fb");
        TestApp.await(() -> TestApp.unitySent("createLinkingSuc", "Facebook"));
        assertTrue(main.getIsLinked("Facebook"));

        // Unlinking needs no sign-in and reports the channel back.
        main.deleteLinking("Facebook");
        TestApp.await(() -> TestApp.unitySent("deleteLinkingSuc", "Facebook"));
        assertFalse(main.getIsLinked("Facebook"));
    }
}
