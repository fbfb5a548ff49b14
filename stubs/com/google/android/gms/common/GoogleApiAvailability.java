// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (play-services-base).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** Host and test hook: what Play services answer on this device (ConnectionResult code). */
    public static volatile int status = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
