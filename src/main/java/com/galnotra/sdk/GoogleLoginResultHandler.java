/*
 * Handles the activity results of the Google login strategy. A successful sign-in result with an
 * account puts the account id and ID token into the login params and extras, then finishes the
 * login with success. A failed result goes to the strategy's status handling. A resolution result
 * reconnects the client on RESULT_OK and otherwise ends the login with -20. release disconnects
 * the strategy's API client and unregisters its callback handler.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;

public class GoogleLoginResultHandler extends ActivityHandler {

    final GoogleLoginStrategy strategy;

    public GoogleLoginResultHandler(GoogleLoginStrategy parent, String tag) {
        super(tag);
        strategy = parent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // sign-in result
        if (requestCode == GoogleLoginStrategy.REQUEST_CODE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null result, as from a null intent, fails the login with -1 and skips status
            // handling.
            if (result == null) {
                strategy.onLoginFinished(false, -1, GoogleLoginStrategy.getLoginParams(strategy));
                return;
            }

                if (result.isSuccess()) {
                    GoogleSignInAccount signInAccount = result.getSignInAccount();

                    // A success without an account is still treated as a failure with -1.
                    if (signInAccount == null) {
                        strategy.onLoginFinished(false, -1, GoogleLoginStrategy.getLoginParams(strategy));
                        return;
                    }

                    String playerId = signInAccount.getId();
                    // The ID token becomes pass. GoogleSignInAccount returns null here when the
                    // sign-in options did not request an ID token.
                    String idToken = signInAccount.getIdToken();

                    GoogleLoginStrategy.getLoginParams(strategy).put("player_id", playerId);
                    GoogleLoginStrategy.getLoginParams(strategy).put("pass", idToken);

                    GoogleLoginStrategy.getExtras(strategy).putString("third_party_open_id", playerId);
                    GoogleLoginStrategy.getSavedExtras(strategy).putString("third_party_access_token", idToken);

                    strategy.onLoginFinished(true, 0, GoogleLoginStrategy.getLoginParams(strategy));
                } else {
                    // The status, with its code and any resolution, is handed to the strategy's
                    // handleStatus.
                    GoogleLoginStrategy.invokeHandleStatus(strategy, result.getStatus());
                }
        // Play services resolution result
        } else if (requestCode == GoogleLoginStrategy.RESOLUTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleLoginStrategy.invokeConnectClient(strategy);
            } else {
                // -20 is a code that GoogleLoginErrorTask shows no message for.
                strategy.onLoginFinished(false, -20, GoogleLoginStrategy.getLoginParams(strategy));
            }
        }
    }

    @Override
    protected void release() {
        // Both steps are null-guarded, so release can run before the client or the callback
        // exists.
        if (GoogleLoginStrategy.getApiClient(strategy) != null) {
            GoogleLoginStrategy.getApiClient(strategy).disconnect();
        }

        if (GoogleLoginStrategy.getCallback(strategy) != null) {
            SDKRuntime.getInstance().removeActivityHandler(GoogleLoginStrategy.getCallback(strategy));
        }
    }
}
