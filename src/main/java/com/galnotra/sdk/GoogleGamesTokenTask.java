/*
 * Fetches the Google account id and an OAuth token with the Games scope for the given account
 * name, then completes the Google Games login. GoogleAuthUtil.getToken blocks and must not be
 * called on the main thread, so this work is packaged as a Runnable. On success, both values go
 * into the strategy's login params and extras before onLoginFinished(true, 0). Empty values, auth
 * errors and IO errors end the login with -1. A recoverable auth error with an intent and an
 * activity instead opens its resolution screen.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.games.Games;
import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.IOException;

/**
 * 获取 token 信息任务
 */
public class GoogleGamesTokenTask implements Runnable {

    final GoogleGamesLoginStrategy strategy;

    final String accountName;

    public GoogleGamesTokenTask(GoogleGamesLoginStrategy strategy, String accountName) {
        this.strategy = strategy;
        this.accountName = accountName;
    }

    @Override
    public void run() {
        try {
            String playerId = GoogleAuthUtil.getAccountId(strategy.getActivity(), accountName);
            // The scope string is oauth2: followed by the Games scope, the form getToken takes for
            // an access token request.
            String token = GoogleAuthUtil.getToken(strategy.getActivity(), accountName, "oauth2:" + Games.SCOPE_GAMES.toString());

            // Both values must be non-empty. A valid id with an empty token still fails.
            if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(token)) {
                // player_id and pass travel in the params given to onLoginFinished. The id also
                // goes to extras, and the token to saved extras.
                GoogleGamesLoginStrategy.getLoginParams(strategy)
                        .put("player_id", playerId);
                GoogleGamesLoginStrategy.getLoginParams(strategy)
                        .put("pass", token);

                GoogleGamesLoginStrategy.getExtras(strategy).putString("third_party_open_id", playerId);
                GoogleGamesLoginStrategy.getSavedExtras(strategy).putString("third_party_access_token", token);

                strategy.onLoginFinished(true, 0,
                        GoogleGamesLoginStrategy.getLoginParams(strategy));
            } else {
                if (strategy.getLoginType() != null) {
                    // Logs the id but only whether the token was empty, so the token itself is not
                    // written to the log.
                    LogUtils.re(strategy.getLoginType().name(),
                            "Login failed, account id = " + playerId + ", token empty = " + TextUtils.isEmpty(token));
                }
                strategy.onLoginFinished(false, -1,
                        GoogleGamesLoginStrategy.getLoginParams(strategy));
            }
        } catch (GoogleAuthException authException) {
            Intent intent = null;

            // A recoverable error starts its resolution intent with the strategy's
            // REQUEST_CODE_SIGN_IN, which GoogleGamesResultHandler receives. In that case the login
            // stays open with no callback yet.
            if (authException instanceof UserRecoverableAuthException) {
                UserRecoverableAuthException exception =
                        (UserRecoverableAuthException) authException;
                intent = exception.getIntent();
            }

            // Without an intent or an activity, the recoverable error falls through and fails the
            // login like any other auth error.
            if (intent != null) {
                Activity activity = strategy.getActivity();
                if (activity != null) {
                    activity.startActivityForResult(intent, GoogleGamesLoginStrategy.REQUEST_CODE_SIGN_IN);
                    return;
                }
            }

            LogUtils.w("GoogleGamesLoginStrategy", "warning:", authException);
            if (strategy.getLoginType() != null) {
                LogUtils.re(strategy.getLoginType().name(), "Login failed...", authException);
            }
            strategy.onLoginFinished(false, -1, GoogleGamesLoginStrategy.getLoginParams(strategy));
        } catch (IOException ioException) {
            LogUtils.w("GoogleGamesLoginStrategy", "warning:", ioException);
            if (strategy.getLoginType() != null) {
                LogUtils.re(strategy.getLoginType().name(), "Login failed...", ioException);
            }
            strategy.onLoginFinished(false, -1, GoogleGamesLoginStrategy.getLoginParams(strategy));
        }
    }
}
