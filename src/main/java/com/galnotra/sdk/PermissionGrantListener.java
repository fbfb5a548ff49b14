/*
 * Dialog click handler bound to a GoogleGamesLoginStrategy: it asks the strategy for its current
 * activity and either launches the runtime permission request or, when there is none, ends the
 * login as failed with the strategy's login params.
 */
package com.galnotra.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;

/**
 * Positive button of the GET_ACCOUNTS explanation dialog: asks for the permission. The answer
 * reaches GoogleGamesResultHandler under request 100001. Without an activity the login ends with
 * -1.
 */
public class PermissionGrantListener implements DialogInterface.OnClickListener {

    final GoogleGamesLoginStrategy strategy;

    public PermissionGrantListener(GoogleGamesLoginStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = strategy.getActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.GET_ACCOUNTS}, GoogleGamesLoginStrategy.PERMISSION_REQUEST_CODE);
        } else {
            // Code -1 marks the failure, since no permission dialog can be shown without an
            // activity.
            strategy.onLoginFinished(false, -1, GoogleGamesLoginStrategy.getLoginParams(strategy));
        }
    }
}
