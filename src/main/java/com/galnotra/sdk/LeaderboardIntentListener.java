package com.galnotra.sdk;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Opens the leaderboard UI with request code 9004, the same value as REQUEST_LEADERBOARD in the
 * manager.
 */
class LeaderboardIntentListener implements OnSuccessListener {
    final GoogleGamesLoginManager manager;

    LeaderboardIntentListener(GoogleGamesLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object data) {
        startLeaderboardActivity((Intent) data);
    }

    public void startLeaderboardActivity(Intent intent){
        manager.activity.startActivityForResult(intent, 9004);
    }
}
