/*
 * Handles the result of the interactive sign-in launched by
 * GoogleGamesLoginManager.startSignInIntent, matched by the manager's signInRequestCode. Success
 * broadcasts through the manager and turns auto sign-in back on. Failure broadcasts the status
 * code and message, and a cancel also turns auto sign-in off.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

class GoogleGamesSignInHandler extends ActivityHandler {

    final GoogleGamesLoginManager manager;

    GoogleGamesSignInHandler(GoogleGamesLoginManager manager, String tag) {
        super(tag);
        this.manager = manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == manager.signInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Back on the sign-in screen brings a null intent, and so a null result: a cancel.
            if(result != null && result.isSuccess()){
                result.getSignInAccount();
                manager.sendSignInSuccessBroadcast();
                manager.setAutoSignIn(true);
            } else {
                String errMsg = result != null ? result.getStatus().getStatusMessage() : null;
                // A null result counts as SIGN_IN_CANCELLED, so it takes the cancel branch below
                // and its message becomes usercancel.
                int statusCode = result != null ? result.getStatus().getStatusCode() : GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
                if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    // With auto sign-in off after a cancel, the next initInActivity does not try a
                    // silent sign-in.
                    manager.setAutoSignIn(false);
                    errMsg = "usercancel";
                }
                manager.sendSignInFailBroadcast(statusCode, errMsg);
            }
        }
    }

    @Override
    protected void onRetryConnect() {
        manager.trySilentSignIn();
    }
}
