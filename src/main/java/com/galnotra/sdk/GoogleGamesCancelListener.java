/*
 * Turns a cancelled dialog into a failed Google Games login: it reports code -1 to the strategy,
 * together with the strategy's current login params.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;

public class GoogleGamesCancelListener implements DialogInterface.OnCancelListener {

    final GoogleGamesLoginStrategy strategy;

    public GoogleGamesCancelListener(GoogleGamesLoginStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        strategy.onLoginFinished(false, -1, GoogleGamesLoginStrategy.getLoginParams(strategy));
    }
}
