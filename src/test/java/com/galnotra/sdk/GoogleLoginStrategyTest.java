/*
 * Exercises the Google and Google Games login strategies made by BaseLoginStrategy.createStrategy,
 * from a click on their button to the LoginResultListener callback, which results records as
 * success, error code, player_id and pass. click presses the button and finds the sign-in activity
 * started for result; answer feeds a result back through SdkJavaBridge.onActivityResult and
 * advances the looper until a callback lands. The tests expect -20 for a cancelled sign-in, -1 for
 * an error status or a declined or denied permission, and -22 when GoogleApiAvailability reports
 * services missing. tearDown restores the static availability status and custom-host switch, since
 * they outlive each test.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import csec.changit.com.uandroidlib.AndroidPlugin;
import csec.changit.com.uandroidlib.SdkJavaBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Google login strategies' buttons, results and error paths (-22, -20, -1, cancel). */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginStrategyTest {
    private final List<String> results = new ArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() {
        GoogleSignIn.getClient(null, null).signOut();
        activity = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
    }

    @After
    public void tearDown() {
        GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        BroadcastActions.ApiEndpoints.customHostEnabled = false;
    }

    private BaseLoginStrategy strategy(LoginType type) {
        return BaseLoginStrategy.createStrategy(activity, type, new BaseLoginStrategy.LoginResultListener() {
            @Override
            public void onLoginFinished(BaseLoginStrategy s, boolean success, int errCode, Map<String, String> params) {
                // On failures the tests expect player_id and pass from an earlier success on the
                // same strategy to still be present, so the string shows what params carries
                // beyond success.
                results.add(success + " " + errCode + " " + params.get("player_id") + " " + params.get("pass"));
            }
        });
    }

    /** Clicks the strategy's button; returns the request code of the sign-in activity it starts, or -1. */
    private int click(BaseLoginStrategy strategy) {
        BaseLoginStrategy.getLoginButton(strategy, 77).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked;
        // Drains every activity started for result and returns the first sign-in one; -1 means the
        // click started none, as when services are missing or a permission dialog comes first.
        while ((asked = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (GoogleSignIn.ACTION_SIGN_IN.equals(asked.intent.getAction())) {
                return asked.requestCode;
            }
        }
        return -1;
    }

    private String answer(int requestCode, int resultCode, Intent data) {
        SdkJavaBridge.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            // Each round moves the main looper's clock on by 3 s so delayed posts fire, then
            // sleeps 20 ms for worker threads; at most 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Throws IndexOutOfBoundsException if no callback arrived within the rounds.
        return results.remove(0);
    }

    @Test
    public void googleLoginResultEndsInLoginAndErrorsMap() {
        BaseLoginStrategy google = strategy(LoginType.TYPE_GOOGLE);
        assertEquals(20001, click(google));
        assertEquals("true 0 g1 tokG", answer(20001, Activity.RESULT_OK,
                GoogleSignIn.buildSignInResult("g1", "tokG", "g1@example.com")));

        assertEquals(20001, click(google));
        // A cancelled result gives -20, while params still hold g1 and tokG from the success
        // above.
        assertEquals("false -20 g1 tokG", answer(20001, Activity.RESULT_CANCELED, new Intent()));
        assertEquals(20001, click(google));
        // RESULT_OK with a status extra of 8 is still a failure and gives -1.
        assertEquals("false -1 g1 tokG", answer(20001, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, 8)));

        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        // With services missing, a fresh strategy starts no sign-in and reports -22 at once, with
        // no player_id or pass.
        assertEquals(-1, click(strategy(LoginType.TYPE_GOOGLE)));
        assertEquals("false -22 null null", results.remove(0));
    }

    @Test
    public void googleButtonOnLoginScreenEndsInOnLoginFinish() throws Exception {
        // Points requests at localhost so SdkInit and the login reach the local server.
        BroadcastActions.ApiEndpoints.customHost = "localhost";
        BroadcastActions.ApiEndpoints.customHostEnabled = true;
        SdkJavaBridge.CallJavaBridgeFun("SdkInit", "{}");
        // The empty loop drains activities SdkInit started, so the next getNextStartedActivity is
        // one caused by StartLogin.
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
        }
        SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
        Activity login = activity;
        // StartLogin leads to two activity starts in turn; each is built from its intent and set
        // up, and the second is the screen holding the Google button.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            login = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        }
        ArrayList<View> buttons = new ArrayList<View>();
        login.getWindow().getDecorView().findViewsWithText(buttons, login.getString(R.string.lilith_sdk_google_login_title),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The button on the login screen starts sign-in with the same 20001 request code as the
        // bare strategy.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(20001, signIn.requestCode);
        UnityPlayer.messages.clear();
        // receiveResult delivers the result to the login activity itself rather than through the
        // bridge; the nanoTime player id avoids one the server has seen before.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignIn.buildSignInResult("g" + System.nanoTime(), "t", "g@example.com"));
        // Up to 500 rounds of 20 ms, about 10 s, for the login round trip.
        for (int i = 0; i < 500 && UnityPlayer.messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("onLoginFinish", UnityPlayer.messages.get(0)[1]);
        assertTrue(new JSONObject(UnityPlayer.messages.get(0)[2]).getBoolean("bSuccess"));
    }

    @Test
    public void googleGamesLoginResultEndsInLogin() throws Exception {
        // GET_ACCOUNTS is granted up front so the click goes straight to sign-in with code 102012
        // instead of a permission dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        BaseLoginStrategy games = strategy(LoginType.TYPE_GOOGLE_GAMES);
        assertEquals(102012, click(games));
        assertEquals("true 0 p2 tokP", answer(102012, Activity.RESULT_OK,
                GoogleSignIn.buildSignInResult("p2", "tokP", "p2@example.com")));
        // The game's own sign-in, once the login is over, logs nobody in.
        SdkJavaBridge.CallJavaBridgeFun("GoogleGameSignIn", "{}");
        // Sleeps and then advances the looper 3 s so any stray callback has time to arrive before
        // checking that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(results.isEmpty());

        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        assertEquals(-1, click(games));
        // The reused strategy still carries p2 and tokP from its success into the -22 result.
        assertEquals("false -22 p2 tokP", results.remove(0));
    }

    @Test
    public void googleGamesPermissionDeclinedOrDeniedEndsWithMinusOne() {
        BaseLoginStrategy games = strategy(LoginType.TYPE_GOOGLE_GAMES);
        // Without the permission the click shows a dialog and starts no sign-in, hence -1.
        assertEquals(-1, click(games));
        // The negative button declines before any permission request, and the login ends with -1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false -1 null null", results.remove(0));

        assertEquals(-1, click(games));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button requests the permission with request code 100001.
        assertEquals(100001, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is fed through SDKRuntime.handleActivityResult with the result built by
        // LoginListener.permissionResult, and this path also ends with -1.
        SDKRuntime.getInstance().handleActivityResult(activity, 100001, Activity.RESULT_OK, LoginListener.permissionResult(
                new String[] {Manifest.permission.GET_ACCOUNTS}, new int[] {PackageManager.PERMISSION_DENIED}));
        assertEquals("false -1 null null", results.remove(0));
    }
}
