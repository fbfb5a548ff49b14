/*
 * Receives activity and permission results for the Google Games login strategy. Each result is
 * routed to the strategy's next step: verifying the service binding, marking the login connected,
 * failing it, or its general result handling. release unregisters the strategy's callback handler
 * and removes the strategy from GoogleGamesLoginManager's listeners.
 */
package com.galnotra.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;

public class GoogleGamesResultHandler extends ActivityHandler {

    final GoogleGamesLoginStrategy strategy;

    public GoogleGamesResultHandler(GoogleGamesLoginStrategy parent, String tag) {
        super(tag);
        strategy = parent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GoogleGamesLoginStrategy.RESOLUTION_REQUEST_CODE) {
            // For the resolution request, RESULT_OK verifies the service binding. Any other result
            // goes to the strategy's result handling.
            if (resultCode == Activity.RESULT_OK){
                GoogleGamesLoginStrategy.invokeVerifyServiceBound(strategy);
            } else {
                GoogleGamesLoginStrategy.invokeHandleActivityResult(strategy, resultCode, data);
            }
        } else if(requestCode == GoogleGamesLoginStrategy.REQUEST_CODE_SIGN_IN){
            if (resultCode == Activity.RESULT_OK) {
                strategy.onConnected(null);
            } else {
                GoogleGamesLoginStrategy.invokeHandleActivityResult(strategy, resultCode, data);
            }
        }
    }

    @Override
    protected void release() {
        if (GoogleGamesLoginStrategy.getCallback(strategy) != null) {
            SDKRuntime.getInstance().removeActivityHandler(GoogleGamesLoginStrategy.getCallback(strategy));
        }

        // The runtime manager at index 6 is cast to GoogleGamesLoginManager. When it is missing,
        // the removal is skipped.
        GoogleGamesLoginManager manager = (GoogleGamesLoginManager) SDKRuntime.getInstance().getManager(6);
        if(manager != null){
            // The strategy is removed as a GamesLoginListener, so it must implement that
            // interface.
            manager.removeListener(strategy);
        }
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GoogleGamesLoginStrategy.PERMISSION_REQUEST_CODE : {
                // Continues only when the first requested permission is GET_ACCOUNTS and it was
                // granted. A denial, an empty or null array, or another first permission ends the
                // login as failed with -1.
                if (permissions != null && permissions.length > 0
                        && Manifest.permission.GET_ACCOUNTS.equals(permissions[0])
                        && grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GoogleGamesLoginStrategy.invokeVerifyServiceBound(strategy);
                    break;
                }
                strategy.onLoginFinished(false, -1, GoogleGamesLoginStrategy.getLoginParams(strategy));
                break;
            }
            // Results for other request codes are ignored here.
            default:
                break;
        }
    }
}
