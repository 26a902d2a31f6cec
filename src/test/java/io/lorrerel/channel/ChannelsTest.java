/*
 * Robolectric tests of LorreRelChannel logins through the Google Play Games and LINE channels and
 * through a plain listener, against the local server. A login starts on the channel,
 * TestApp.signIn answers the sign-in screen the activity started, and the test polls until a Heard
 * listener records an outcome. Achievement and leaderboard screens are read from the text extra of
 * the activity they start. Channels are added to the shared LorreRelChannel singleton, so each
 * test uses its own account id.
 */
package io.lorrerel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrinex.yulongzhi.MainActivity;
import com.lanrinex.yulongzhi.TestApp;

import io.lorrerel.channel.google.playgame.LorreRelAchievementInfo;
import io.lorrerel.channel.google.playgame.LorreRelGooglePlaygame;
import io.lorrerel.channel.line.LorreRelLine;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * Records what any of the SDK's listeners hears.
     */
    static class Heard implements LorreRelChannelListener, LorreRelListener, LorreRelCommonListener {
        /**
         * volatile so the polling loop in TestApp.await sees a write made on another thread;
         * onSuccess writes data before outcome, so data is also visible once outcome is seen.
         */
        volatile String outcome;
        Object data;

        @Override
        public void onSuccess(Object data) {
            this.data = data;
            outcome = "success";
        }

        @Override
        public void onSuccess() {
            outcome = "success";
        }

        @Override
        public void onCancel() {
            outcome = "cancel";
        }

        @Override
        public void onFailure(LorreRelError error) {
            // Failures read as 'failure <code> <message>', the form the assertions compare
            // against.
            outcome = "failure " + error.getCode() + " " + error.getMessage();
        }
    }

    private static Heard login(MainActivity main, LorreRelChannelType type, String accountId) {
        Heard heard = new Heard();
        LorreRelChannel.getInstance().login(main, type, heard);
        // A null accountId answers the screen as cancelled; any other value, even an empty one,
        // answers it as signed in.
        TestApp.signIn(main, accountId);
        TestApp.await(() -> heard.outcome != null);
        return heard;
    }

    private static String shown(MainActivity main) {
        // Takes the next activity started for a result, so each call consumes one started screen.
        return shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("text");
    }

    @Test
    public void playGamesSignsInAndKeepsAchievementsAndScores() {
        MainActivity main = TestApp.startMain();
        LorreRelGooglePlaygame gpg = new LorreRelGooglePlaygame();
        LorreRelChannel.getInstance().addChannel(main, LorreRelChannelType.GOOGLEPLAY, gpg);
        Heard heard = login(main, LorreRelChannelType.GOOGLEPLAY, "gpg-18");
        assertEquals("success", heard.outcome);
        assertEquals(LorreRel.getInstance().getMember().optString("memberid"), ((LorreRelUserInfo) heard.data).getMemberid());
        assertEquals(LorreRelChannelType.GOOGLEPLAY, LorreRelChannel.getInstance().getLastLoginType());
        Heard local = new Heard();
        gpg.doLocalUser(main, local);
        assertEquals("gpg-18@example.com", ((LorreRelUserInfo) local.data).getEmail());

        gpg.doAchievementUnlock(main, "first-win");
        // The increment is kept by its step count: the loaded list below holds only unlocked
        // achievements, while the achievement screen lists both.
        gpg.doAchievementIncrement(main, "ten-wins", 3);
        Heard loaded = new Heard();
        gpg.doLoadAchievements(main, loaded);
        assertEquals("[{\"id\":\"first-win\",\"unlocked\":true}]", ((LorreRelAchievementInfo) loaded.data).toJSONString());
        gpg.doAchievement(main);
        assertEquals("first-win unlocked\nten-wins 3 steps\n", shown(main));

        gpg.doLeaderboardSubmitScore(main, "stage-1", 120);
        // A lower later score does not replace the higher one, so the leaderboard shows 120.
        gpg.doLeaderboardSubmitScore(main, "stage-1", 90);
        gpg.doLeaderboard(main);
        assertEquals("stage-1 120\n", shown(main));

        // After logout, loading achievements fails with error 2000.
        gpg.doLogout(main, null);
        Heard signedOut = new Heard();
        gpg.doLoadAchievements(main, signedOut);
        assertEquals("failure 2000 not logined. Did you call login api?", signedOut.outcome);
    }

    @Test
    public void lineSignsInKeepsItsProfileAndLogsOutAndACancelCancels() {
        MainActivity main = TestApp.startMain();
        LorreRelLine line = new LorreRelLine();
        LorreRelChannel.getInstance().addChannel(main, LorreRelChannelType.LINE, line);
        // Cancelling the sign-in screen gives a cancel outcome, not a failure.
        assertEquals("cancel", login(main, LorreRelChannelType.LINE, null).outcome);

        assertEquals("success", login(main, LorreRelChannelType.LINE, "line-19").outcome);
        assertTrue(line.doValidLogin(main));
        Heard local = new Heard();
        line.doLocalUser(main, local);
        TestApp.await(() -> local.outcome != null);
        LorreRelUserInfo user = (LorreRelUserInfo) local.data;
        assertEquals("line-19", user.getMemberid());
        assertEquals("Name line-19", user.getName());
        // The profile has an empty picture and a non-empty token, and its member id is the account
        // id itself.
        assertEquals("", user.getPicture());
        assertFalse(user.getToken().isEmpty());

        Heard out = new Heard();
        LorreRelChannel.getInstance().logout(main, out);
        TestApp.await(() -> out.outcome != null);
        assertEquals("success", out.outcome);
        assertFalse(line.doValidLogin(main));
        // Logging out through LorreRelChannel ends the LINE session and resets the last login type
        // to NONE; the profile then fails with 2007.
        assertEquals(LorreRelChannelType.NONE, LorreRelChannel.getInstance().getLastLoginType());
        Heard gone = new Heard();
        line.doLocalUser(main, gone);
        TestApp.await(() -> gone.outcome != null);
        assertEquals("failure 2007 login was valid but can not get user profile", gone.outcome);
    }

    @Test
    public void aPlainListenerTakesAnUpdateAsLoginAndMaintenanceAsFailure() {
        MainActivity main = TestApp.startMain();
        // An update status still lets the login succeed, while maintenance fails it with code 2003
        // and the status message.
        TestApp.server().setAppStatus("update", "New version", "market://details?id=game", true);
        assertEquals("success", login(main, LorreRelChannelType.NAVER, "plain-3").outcome);
        TestApp.server().setAppStatus("maintenance", "Back at noon", "", false);
        assertEquals("failure 2003 Back at noon", login(main, LorreRelChannelType.NAVER, "plain-3").outcome);
        // An empty account id is answered as a sign-in, yet it fails with the no-account message
        // rather than the maintenance text.
        assertEquals("failure 2003 login was failed! no account was signed in.", login(main, LorreRelChannelType.NAVER, "").outcome);
    }
}
