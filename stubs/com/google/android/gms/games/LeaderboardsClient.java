// Play Games stand-in: each account's best score per leaderboard, kept for this process
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.example.stubs.StubActivity;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Map<String, Long>> ACCOUNTS = new HashMap<>();
    private final Activity activity;
    private final Map<String, Long> scores;

    LeaderboardsClient(Activity activity, String accountId) {
        this.activity = activity;
        scores = ACCOUNTS.computeIfAbsent(accountId, k -> new LinkedHashMap<>());
    }

    public void submitScore(String leaderboardId, long score) {
        scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Long> e : scores.entrySet()) {
            text.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        }
        return new Task<>(StubActivity.intent(activity, "Leaderboards", text.toString()), null);
    }
}
