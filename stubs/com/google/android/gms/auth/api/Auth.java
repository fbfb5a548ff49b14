// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (play-services-auth).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    /** The GoogleSignInApi members called through a GoogleApiClient. */
    public static final class SignInApi {
        /** Null for a null intent. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return data == null ? null : GoogleSignIn.getSignInResultFromIntent(data);
        }

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(GoogleSignIn.ACTION_SIGN_IN);
        }

        /** Revoking also signs the account out. */
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            GoogleSignIn.getClient(null, null).signOut();
            return new PendingResult<Status>(new Status(0));
        }
    }
}
