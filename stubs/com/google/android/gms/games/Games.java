// Stand-in for Google Play Games services' com.google.android.gms.games.Games (play-services-games, not
// served): its clients need the signed-in account and record each call in `calls` for the host and tests.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Games {
    public static final String SCOPE_GAMES = "games";
    /** Action of the leaderboard and achievements screens' Intents. */
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW";
    /** Every call that reached the games service, as "method args... playerId". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(signedIn(activity, account));
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(signedIn(activity, account));
    }

    private static GoogleSignInAccount signedIn(Activity activity, GoogleSignInAccount account) {
        if (account == null || account != GoogleSignIn.getLastSignedInAccount(activity)) {
            throw new IllegalStateException("Games need a signed-in account");
        }
        return account;
    }

    private static Task<Intent> record(GoogleSignInAccount account, String call) {
        calls.add(call + " " + account.getId());
        System.out.println("Games: " + call + " " + account.getId());
        return new Task<Intent>(new Intent(ACTION_SHOW).putExtra("call", call), null);
    }

    public static final class LeaderboardsClient {
        private final GoogleSignInAccount account;

        LeaderboardsClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public void submitScore(String leaderboardId, long score) {
            record(account, "submitScore " + leaderboardId + " " + score);
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return record(account, "getLeaderboardIntent " + leaderboardId);
        }
    }

    public static final class AchievementsClient {
        private final GoogleSignInAccount account;

        AchievementsClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public void unlock(String id) {
            record(account, "unlock " + id);
        }

        public void increment(String id, int numSteps) {
            record(account, "increment " + id + " " + numSteps);
        }

        public Task<Intent> getAchievementsIntent() {
            return record(account, "getAchievementsIntent");
        }
    }

    public static final class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setShowConnectingPopup(boolean show) {
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }
}
