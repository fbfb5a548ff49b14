/*
 * Single-method callback receiving a sign-out's success flag, code and extra bundle.
 */
package com.galnotra.sdk;

import android.os.Bundle;

/**
 * Told once a sign-out has completed.
 */
public interface LogoutCallback {
    void onCallback(boolean success, int code, Bundle bundle);
}
