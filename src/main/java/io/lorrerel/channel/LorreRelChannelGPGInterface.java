/*
 * Adds achievement and leaderboard operations to a sign-in channel. Each takes the activity and,
 * where given, an id together with a count or a score.
 */
package io.lorrerel.channel;

import android.app.Activity;

/**
 * A channel with Play Games achievements and leaderboards.
 */
public interface LorreRelChannelGPGInterface extends LorreRelChannelInterface {
    void doLoadAchievements(Activity activity, LorreRelChannelListener listener);

    void doAchievement(Activity activity);

    void doAchievementUnlock(Activity activity, String id);

    void doAchievementIncrement(Activity activity, String id, int count);

    void doLeaderboard(Activity activity);

    void doLeaderboardSubmitScore(Activity activity, String id, int score);
}
