// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /** Succeeds only when an account was signed in before. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedIn;
        // The task is finished at once, where Play services' task completes asynchronously.
        return new Task<GoogleSignInAccount>(account, account != null ? null : new Exception("Sign-in required"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return new Task<Void>(null, null);
    }
}
