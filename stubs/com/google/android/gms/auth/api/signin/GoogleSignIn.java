// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth):
// the signed-in account comes only from the sign-in activity's result that the player gives back.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class GoogleSignIn {
    /** Action of the sign-in activity's Intent; its result carries the extras below. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_ID_TOKEN = "signin.id_token";
    public static final String EXTRA_EMAIL = "signin.email";
    /** Status code of a result without an account; SIGN_IN_CANCELLED when absent. */
    public static final String EXTRA_STATUS = "signin.status";

    /**
     * Kept only in memory here, so unlike Play services the sign-in is lost when the process ends.
     */
    static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /** Host and test hook: the sign-in activity's result for the account the player picked. */
    public static Intent buildSignInResult(String id, String idToken, String email) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, idToken).putExtra(EXTRA_EMAIL, email);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /**
     * Activity and options are ignored, unlike Play services, whose client requests what the
     * options ask for.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
