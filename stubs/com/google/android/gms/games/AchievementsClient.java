// Play Games stand-in: each account's achievements (state and steps), kept for this process
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.example.stubs.StubActivity;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    private static final Map<String, Map<String, int[]>> ACCOUNTS = new HashMap<>();
    private final Activity activity;
    private final Map<String, int[]> achievements;

    AchievementsClient(Activity activity, String accountId) {
        this.activity = activity;
        achievements = ACCOUNTS.computeIfAbsent(accountId, k -> new LinkedHashMap<>());
    }

    private int[] achievement(String id) {
        return achievements.computeIfAbsent(id, k -> new int[]{Achievement.STATE_REVEALED, 0});
    }

    public void unlock(String id) {
        achievement(id)[0] = Achievement.STATE_UNLOCKED;
    }

    /**
     * Steps never unlock the achievement here, while Play Games unlocks it once its total steps
     * are reached.
     */
    public void increment(String id, int steps) {
        achievement(id)[1] += steps;
    }

    /**
     * forceReload is ignored.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : achievements.entrySet()) {
            list.add(new Achievement(e.getKey(), e.getValue()[0]));
        }
        return new Task<>(new AnnotatedData<>(new AchievementBuffer(list)), null);
    }

    public Task<Intent> getAchievementsIntent() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, int[]> e : achievements.entrySet()) {
            int[] a = e.getValue();
            text.append(e.getKey()).append(a[0] == Achievement.STATE_UNLOCKED ? " unlocked" : " " + a[1] + " steps").append('\n');
        }
        return new Task<>(StubActivity.intent(activity, "Achievements", text.toString()), null);
    }
}
