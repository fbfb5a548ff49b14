/*
 * Receives the achievements screen intent from the successful task in
 * GoogleGamesLoginManager.showAchievements and launches it.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Opens the achievements UI with the manager's REQUEST_ACHIEVEMENTS request code.
 */
class AchievementsIntentListener implements OnSuccessListener<Intent> {
    final GoogleGamesLoginManager manager;

    AchievementsIntentListener(GoogleGamesLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Intent intent) {
        startAchievementsActivity(intent);
    }

    public void startAchievementsActivity(Intent intent) {
        // Launches from the manager's current activity, the one last set by initInActivity or
        // checkSignedIn, so the result returns to that activity.
        manager.activity.startActivityForResult(intent, GoogleGamesLoginManager.REQUEST_ACHIEVEMENTS);
    }
}
