/*
 * Handles a button press on a Google Games login dialog by cancelling the dialog.
 * DialogInterface.cancel then runs any cancel listener set on it, such as
 * GoogleGamesCancelListener.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;
import com.galnotra.sdk.common.util.LogUtils;

public class GoogleGamesDialogClickListener implements DialogInterface.OnClickListener {

    final GoogleGamesLoginStrategy strategy;

    public GoogleGamesDialogClickListener(GoogleGamesLoginStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = strategy.getActivity();
        // Skips the cancel when the strategy has no activity or the activity is finishing, so the
        // dialog is not touched while its window is torn down.
        if (activity != null && !activity.isFinishing()) {
            try {
                // An exception from cancel is logged as a warning and swallowed, so no login
                // result is reported from this path.
                dialog.cancel();
            } catch (Exception exception) {
                LogUtils.w("GoogleGamesLoginStrategy", "warning:", exception);
            }
        }
    }
}
