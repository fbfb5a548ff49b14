/*
 * Checks the GoogleGame* bridge calls: sign-in through the sign-in activity, silent re-sign-in,
 * sign-out, the auto-sign-in query, and leaderboard and achievement calls, which Games records in
 * Games.calls only while a player is signed in. setUp signs out through GoogleSignIn and clears
 * Games.calls so no state carries between tests, then starts AndroidPlugin and runs SdkInit.
 * signIn waits for the activity started with request code 102012 and feeds its result back through
 * SdkJavaBridge.onActivityResult.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import csec.changit.com.uandroidlib.AndroidPlugin;
import csec.changit.com.uandroidlib.SdkJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The GoogleGame* bridge calls against the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleGamesTest {
    private Activity unity;

    @Before
    public void setUp() {
        GoogleSignIn.getClient(null, null).signOut();
        Games.calls.clear();
        unity = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
        call("SdkInit", "{}");
        UnityPlayer.messages.clear();
    }

    private static void call(String func, String json) {
        SdkJavaBridge.CallJavaBridgeFun(func, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The json of the last message Unity got under this method. */
    private static String last(String method) {
        String json = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    json = m[2];
                }
            }
        }
        // The loop keeps overwriting, so the latest matching message wins; a missing one fails
        // with the method name as message.
        assertNotNull(method, json);
        // Spaces are stripped so the json compares equal whatever spacing the sender used.
        return json.replace(" ", "");
    }

    /** GoogleGameSignIn, then the player answers the sign-in activity with this result. */
    static void signIn(Activity activity, int resultCode, Intent result) {
        call("GoogleGameSignIn", "{}");
        ShadowActivity.IntentForResult asked;
        // Skips other activities started for result until the sign-in one appears; if none is
        // left, asked is null and reading requestCode throws.
        do {
            asked = shadowOf(activity).getNextStartedActivityForResult();
        } while (asked.requestCode != 102012);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, asked.intent.getAction());
        SdkJavaBridge.onActivityResult(102012, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void gameCalls() {
        call("GoogleLeaderBoard", "{\"leaderBoradId\":\"lb1\",\"rawScore\":50}");
        call("GoogleAchievements", "{\"str_id\":\"a1\"}");
        call("GoogleAchievementsIncrement", "{\"str_id\":\"a2\",\"status\":3}");
    }

    @Test
    public void signedInResultSignsInAndGamesCallsReachTheService() {
        gameCalls();
        // Before any sign-in the three calls reach nothing.
        assertTrue(Games.calls.isEmpty());

        signIn(unity, Activity.RESULT_OK, GoogleSignIn.buildSignInResult("p1", "tok1", "p1@example.com"));
        assertEquals("{\"bAutoSignIn\":true}", last("onGoogleGameSignIn"));
        call("IsGoogleGameAutoSignIn", "{}");
        assertEquals("{\"bAutoSignIn\":true}", last("IsGoogleGameAutoSignIn"));
        // Signed in before: the next sign-in is silent, answered once, with no sign-in activity.
        UnityPlayer.messages.clear();
        call("GoogleGameSignIn", "{}");
        // Exactly one message: the silent path must answer once and start no activity.
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("{\"bAutoSignIn\":true}", last("onGoogleGameSignIn"));

        gameCalls();
        // Each entry records the call, its arguments and the signed-in player id p1.
        assertEquals(Arrays.asList("submitScore lb1 50 p1", "unlock a1 p1", "increment a2 3 p1"), Games.calls);

        call("GoogleGameSignOut", "{}");
        assertEquals("{\"bAutoSignIn\":false}", last("onGoogleGameSignOut"));
        call("IsGoogleGameAutoSignIn", "{}");
        assertEquals("{\"bAutoSignIn\":false}", last("IsGoogleGameAutoSignIn"));
        gameCalls();
        // Still three after sign-out, so the calls made after it were dropped.
        assertEquals(3, Games.calls.size());
    }

    @Test
    public void cancelledSignInAnswersFalse() {
        signIn(unity, Activity.RESULT_CANCELED, null);
        assertEquals("{\"bAutoSignIn\":false}", last("onGoogleGameSignIn"));
        call("IsGoogleGameAutoSignIn", "{}");
        assertEquals("{\"bAutoSignIn\":false}", last("IsGoogleGameAutoSignIn"));
    }
}
