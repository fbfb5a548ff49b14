/*
 * Receives the leaderboard screen intent from the successful task in
 * GoogleGamesLoginManager.showLeaderboard and launches it.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Opens the leaderboard UI with the manager's REQUEST_LEADERBOARD request code.
 */
class LeaderboardIntentListener implements OnSuccessListener<Intent> {
    final GoogleGamesLoginManager manager;

    LeaderboardIntentListener(GoogleGamesLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Intent intent) {
        startLeaderboardActivity(intent);
    }

    public void startLeaderboardActivity(Intent intent){
        // Launches from the manager's current activity, the one last set by initInActivity or
        // checkSignedIn.
        manager.activity.startActivityForResult(intent, GoogleGamesLoginManager.REQUEST_LEADERBOARD);
    }
}
