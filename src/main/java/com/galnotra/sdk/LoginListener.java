/*
 * Routes an activity result to one of three hooks. handleActivityResult first looks for the
 * permission extra that permissionResult sets, and such intents stop there. Other results call
 * onActivityResult, preceded by onRetryConnect for the reconnect code. Subclasses must implement
 * onActivityResult and may override the other hooks and release.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the activity results the SDK hands on through SDKRuntime.handleActivityResult. A
 * permission answer travels the same way, in an Intent made by permissionResult, and ends in
 * onRequestPermissionsResult instead of onActivityResult.
 */
public abstract class LoginListener {

    /**
     * Result code of a Play Games screen closed because the games connection has to be made
     * again. It reaches onRetryConnect and then onActivityResult as usual.
     */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    /**
     * Extra keys shared by permissionResult and handleActivityResult; the wrapped intent is
     * recognised by EXTRA_PERMISSIONS alone.
     */
    static final String EXTRA_PERMISSIONS = "lilith_sdk_permissions";
    static final String EXTRA_GRANT_RESULTS = "lilith_sdk_grant_results";

    /**
     * Wraps a permission answer (Activity.onRequestPermissionsResult) for handleActivityResult.
     */
    public static Intent permissionResult(String[] permissions, int[] grantResults) {
        // The intent has no action or target; only the two extras matter.
        return new Intent().putExtra(EXTRA_PERMISSIONS, permissions).putExtra(EXTRA_GRANT_RESULTS, grantResults);
    }

    public final void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Checked first, so a wrapped permission answer never reaches onActivityResult or
        // onRetryConnect, whatever its resultCode.
        if (data != null && data.hasExtra(EXTRA_PERMISSIONS)) {
            onRequestPermissionsResult(requestCode, data.getStringArrayExtra(EXTRA_PERMISSIONS),
                    data.getIntArrayExtra(EXTRA_GRANT_RESULTS));
            return;
        }
        if (resultCode == RESULT_RECONNECT_REQUIRED) {
            onRetryConnect();
        }
        onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onRetryConnect() {
    }

    /**
     * Drops what the listener holds (clients, registrations). Nothing to drop by default.
     */
    protected void release() {
    }
}
