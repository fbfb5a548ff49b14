package com.galnotra.sdk;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Opens the achievements UI with request code 9003, the same value as REQUEST_ACHIEVEMENTS in the
 * manager.
 */
class AchievementsIntentListener implements OnSuccessListener {
    final GoogleGamesLoginManager manager;

    AchievementsIntentListener(GoogleGamesLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object data) {
        startAchievementsActivity((Intent) data);
    }

    public void startAchievementsActivity(Intent intent) {
        manager.activity.startActivityForResult(intent, 9003);
    }
}
