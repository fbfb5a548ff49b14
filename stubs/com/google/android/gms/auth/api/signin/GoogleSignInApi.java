// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth):
// the members called through Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    /** Reads a sign-in result, null for a null intent: an account in it becomes the signed-in one. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getStringExtra(GoogleSignIn.EXTRA_ID) != null) {
            GoogleSignIn.signedIn = new GoogleSignInAccount(data.getStringExtra(GoogleSignIn.EXTRA_ID),
                    data.getStringExtra(GoogleSignIn.EXTRA_ID_TOKEN), data.getStringExtra(GoogleSignIn.EXTRA_EMAIL));
            return new GoogleSignInResult(GoogleSignIn.signedIn, new Status(0));
        }
        int code = data.getIntExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        return new GoogleSignInResult(null, new Status(code, "sign-in failed: " + code));
    }

    /**
     * The client is ignored; in Play services its options shape the sign-in screen.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /** Revoking also signs the account out. */
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        GoogleSignIn.getClient(null, null).signOut();
        // Returned already successful, where Play services completes revocation later.
        return new PendingResult<Status>(new Status(0));
    }
}
