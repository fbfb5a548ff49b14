/*
 * Completion listener for the silent Google sign-in: on success it reuses the manager's success
 * broadcast, and on failure it only writes an info log under the manager's tag.
 */
package com.galnotra.sdk;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Result of the silent sign-in made by initInActivity. Success is broadcast like an interactive
 * sign-in. A failure only means no account is signed in yet: nothing is sent, and connect starts
 * the interactive sign-in.
 */
class SilentSignInListener implements OnCompleteListener<GoogleSignInAccount> {

    final GoogleGamesLoginManager manager;

    SilentSignInListener(GoogleGamesLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            manager.sendSignInSuccessBroadcast();
        } else {
            // task.getException() is joined into a string, so a null exception is logged as the
            // text null instead of failing.
            Log.i(manager.tag, "silent sign-in failed: " + task.getException());
        }
    }
}
