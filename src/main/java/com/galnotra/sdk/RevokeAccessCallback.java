/*
 * Continues the Google login once revoking the earlier access completes, reading the activity, the
 * API client and the login params from the strategy.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;

/**
 * Once the earlier access is revoked, whatever the status, starts the sign-in activity so the
 * player picks the account. Its result reaches GoogleLoginResultHandler under request 20001.
 * Without an activity the login ends with -1.
 */
public class RevokeAccessCallback implements ResultCallback<Status> {

    final GoogleLoginStrategy strategy;

    public RevokeAccessCallback(GoogleLoginStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onResult(Status status) {
        Activity activity = strategy.getActivity();
        // strategy.getActivity() may return null once the screen is gone, and
        // startActivityForResult needs a live activity to deliver its result back.
        if (activity != null) {
            activity.startActivityForResult(
                    Auth.GoogleSignInApi.getSignInIntent(GoogleLoginStrategy.getApiClient(strategy)), GoogleLoginStrategy.REQUEST_CODE_SIGN_IN);
        } else {
            strategy.onLoginFinished(false, -1, GoogleLoginStrategy.getLoginParams(strategy));
        }
    }
}
