/*
 * Completion listener for a repeated silent sign-in; both outcomes go through the manager's
 * broadcasts, so a waiting games screen hears back either way.
 */
package com.galnotra.sdk;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Result of the silent sign-in made again when a games screen asked to reconnect. Unlike the
 * first one, a failure is broadcast, with SIGN_IN_REQUIRED.
 */
class SilentSignInRetryListener implements OnCompleteListener<GoogleSignInAccount> {

    final GoogleGamesLoginManager manager;

    SilentSignInRetryListener(GoogleGamesLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            manager.sendSignInSuccessBroadcast();
        } else {
            // String.valueOf turns a null message into the text null instead of passing a null
            // string to the broadcast.
            manager.sendSignInFailBroadcast(GoogleSignInStatusCodes.SIGN_IN_REQUIRED,
                    String.valueOf(task.getException().getMessage()));
        }
    }
}
