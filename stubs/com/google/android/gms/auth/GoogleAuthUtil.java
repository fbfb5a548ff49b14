// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (play-services-auth):
// answers only for the account signed in through the sign-in activity's result.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getAccountId(Context context, String accountName) throws GoogleAuthException, IOException {
        return signedIn(context, accountName).getId();
    }

    /** The token is the one the sign-in result gave for that account, whatever the scope. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException, IOException {
        return signedIn(context, accountName).getIdToken();
    }

    private static GoogleSignInAccount signedIn(Context context, String accountName) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Any name other than the stored sign-in email throws; Play services looks the account up
        // among the device's accounts.
        if (account == null || accountName == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("No signed-in account " + accountName);
        }
        return account;
    }
}
