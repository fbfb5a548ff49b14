// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SERVICE_INVALID = 9;
    public static final int SERVICE_UPDATING = 18;
    public static final int SERVICE_MISSING_PERMISSION = 19;
    /** Action of the resolution activity started for RESOLUTION_REQUIRED. */
    public static final String ACTION_RESOLVE = "com.google.android.gms.common.RESOLVE";

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == RESOLUTION_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (activity == null) {
            throw new IntentSender.SendIntentException("No activity");
        }
        activity.startActivityForResult(new Intent(ACTION_RESOLVE), requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
