/*
 * Manages the Google Play Games sign-in and the achievement and leaderboard calls that need a
 * signed-in account. Callers reach most of it through invoke by method name. initInActivity must
 * come first, because it records the activity and application context, registers
 * GoogleGamesSignInHandler for sign-in results and starts a silent sign-in when auto sign-in is
 * on. connect either reports an existing sign-in or launches the interactive sign-in intent. Each
 * outcome goes to the weakly held GamesLoginListener objects and out as a broadcast. The state
 * field records whether success was already sent, and the auto sign-in flag persists in shared
 * preferences.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.galnotra.sdk.base.SDKRuntime;

public class GoogleGamesLoginManager extends BaseLifecycleManager {

    /**
     * Values for state: initInActivity and signOut set STATE_IDLE, and sendSignInSuccessBroadcast
     * sets STATE_SIGNED_IN.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SIGNING_IN = 1;
    private static final int STATE_SIGNED_IN = 2;

    /**
     * Request codes that the intent listeners use to launch the achievements and leaderboard
     * screens.
     */
    static final int REQUEST_ACHIEVEMENTS = 9003;
    static final int REQUEST_LEADERBOARD = 9004;

    private final Games.GamesOptions gamesOptions = Games.GamesOptions.builder()
            .setShowConnectingPopup(true)
            .build();

    /**
     * Listeners are held weakly, so registering one does not keep it alive. Cleared references are
     * skipped when copying and stay in the list until onDestroy clears it.
     */
    private final List<WeakReference<GamesLoginListener>> listeners = new ArrayList<>();
    private GoogleApiClient apiClient;
    private boolean signInInProgress;
    private boolean showSignInPopup = true;
    private String pendingLeaderboardId;
    private String pendingAchievementId = "";

    /**
     * Package-visible so the intent listeners can launch from it. initInActivity and every
     * checkSignedIn call replace it.
     */
    Activity activity;
    private Context context;

    private boolean connectionFailed = false;

    private boolean autoSignInPending;

    private ActivityHandler signInHandler;
    /**
     * Request code for the interactive sign-in. GoogleGamesSignInHandler compares each result
     * against this field.
     */
    int signInRequestCode = 102012;

    String tag = "GoogleGamesLoginManager";

    /**
     * volatile so a write made on one thread, such as by a result handler, is seen by connect on
     * another.
     */
    private volatile int state = STATE_IDLE;

    @Override
    public void onCreate() {
        // Resets the progress flags at creation and leaves state and the listeners unchanged.
        signInInProgress = autoSignInPending = connectionFailed = false;
    }

    @Override
    public void onDestroy() {
        // Drops every listener and unregisters the sign-in handler, so it stops receiving activity
        // results.
        listeners.clear();
        if (signInHandler != null) {
            SDKRuntime.getInstance().removeActivityHandler(signInHandler);
        }
    }

    @Override
    public Object invoke(String method, Object... params) {
        // Dispatches by method name. Only isConnected returns its own value. Every other name,
        // known or not, falls through to super.invoke, whose result is returned.
        if ("isConnected".equals(method)) {
            return checkSignedIn((Activity)params[0]);
        } else if ("signOut".equals(method)){
            if (params != null && params.length > 0){
                signOut((LogoutCallback)params[0]);
            }
        } else if ("initInActivity".equals(method)) {
            if (params != null && params.length > 0) {
                initInActivity((Activity)params[0]);
            }
        } else if ("connect".equals(method)) {
            connect();
        } else if ("achievements".equals(method)) {
            unlockAchievement((String) params[0]);
        } else if ("showAchievements".equals(method)) {
            showAchievements();
        } else if ("leaderBorad".equals(method)) {
            submitLeaderboardScore((String) params[0], (Integer) params[1]);
        } else if ("showLeaderBorad".equals(method)) {
            showLeaderboard((String) params[0]);
        } else if ("increment".equals(method)){
            incrementAchievement((String) params[0], (Integer) params[1]);
        } else if ("AutoSignIn".equals(method)){
            setAutoSignIn((boolean) params[0]);
        }
        return super.invoke(method, params);
    }

    /**
     * Persists the flag with a synchronous commit. Before initInActivity has set a context, the
     * call is ignored.
     */
    public void setAutoSignIn(boolean auto) {
        if (context != null) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("googleGamesServiceAutoLogin", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("AutoLogin", auto).commit();
        }
    }

    /**
     * Defaults to true both when nothing is stored and when no context is set, so a fresh install
     * tries a silent sign-in on init.
     */
    public boolean isAutoSignIn() {
        if (context != null) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("googleGamesServiceAutoLogin", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("AutoLogin", true);
        }
        return true;
    }

    /**
     * Adds onError to the Play services connection callbacks. The success broadcast calls
     * onConnected(null), and the failure broadcast calls onError with the status code and message.
     */
    public interface GamesLoginListener extends GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        void onError(int connectionResultCode, String message);
    }

    /**
     * Side effect: the given activity becomes the current one for every later call. Signed in
     * means GoogleSignIn holds a last signed-in account for it.
     */
    private boolean checkSignedIn(Activity activity) {
        this.activity = activity;
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Name (e-mail) of the signed-in account, null when none is signed in.
     */
    public String getAccountName() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return account != null ? account.getEmail() : null;
    }

    /**
     * The score is submitted only when an account is present; otherwise it is dropped without
     * notice.
     */
    private void submitLeaderboardScore(String leaderBoardId, int score) {
        if (checkSignedIn(this.activity)) {
            pendingLeaderboardId = leaderBoardId;
            Games.getLeaderboardsClient(activity,
                    GoogleSignIn.getLastSignedInAccount(activity)).submitScore(leaderBoardId, score);
        }
    }

    /**
     * The intent arrives asynchronously, and LeaderboardIntentListener launches it with
     * REQUEST_LEADERBOARD.
     */
    private void showLeaderboard(String leaderboardId) {
        if (checkSignedIn(this.activity)) {
            Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(new LeaderboardIntentListener(this));
        }
    }

    /**
     * The intent arrives asynchronously, and AchievementsIntentListener launches it with
     * REQUEST_ACHIEVEMENTS.
     */
    private void showAchievements() {
        if (checkSignedIn(this.activity)) {
            Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .getAchievementsIntent()
                    .addOnSuccessListener(new AchievementsIntentListener(this));
        }
    }

    /**
     * Like the other game calls, this does nothing when no account is signed in.
     */
    private void unlockAchievement(String achievementId){
        if (checkSignedIn(this.activity)){
            Games.getAchievementsClient(activity,
                    GoogleSignIn.getLastSignedInAccount(activity)).unlock(achievementId);
        }
    }

    /**
     * Adds incrementalNumber steps to an incremental achievement. For example, 3 steps on an
     * achievement at 5 of 10 brings it to 8.
     */
    private void incrementAchievement(String achievementId, int incrementalNumber){
        if (checkSignedIn(this.activity)){
            Games.getAchievementsClient(activity,
                    GoogleSignIn.getLastSignedInAccount(activity)).increment(achievementId, incrementalNumber);
        }
    }

    /**
     * Resets state before the asynchronous sign-out finishes, so a later connect broadcasts
     * success again. SignOutCompleteListener then turns auto sign-in off and calls the callback.
     */
    private synchronized void signOut(LogoutCallback logoutCallback) {
        state = STATE_IDLE;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        signInClient.signOut()
                .addOnCompleteListener(activity, new SignOutCompleteListener(this, logoutCallback));
    }

    /**
     * When already signed in, this only broadcasts success, unless the silent sign-in of
     * initInActivity has already sent it. Otherwise it starts the interactive sign-in, whose result
     * reaches GoogleGamesSignInHandler.
     */
    synchronized void connect() {

        if (checkSignedIn(this.activity)) {
            if (state != STATE_SIGNED_IN) {
                sendSignInSuccessBroadcast();
            }
        } else {
            startSignInIntent();
        }
    }

    /**
     * Broadcast type 12 carries the sign-in outcome, and the listeners are told of it. The action
     * is derived from context, so initInActivity must have run first.
     */
    void sendSignInSuccessBroadcast() {
        // Set before the listeners run, so a connect made during or after the callbacks sees the
        // signed-in state and does not broadcast a second time.
        state = STATE_SIGNED_IN;
        // Iterates a copy, so a listener can add or remove listeners during its callback without
        // disturbing the loop.
        for (GamesLoginListener listener : getListenersCopy()) {
            listener.onConnected(null);
        }
        Intent intent = new Intent(BroadcastActions.BroadcastExtras.getSdkAction(context));
        intent.putExtra("type", 12);
        intent.putExtra("success", true);

        context.sendBroadcast(intent);
    }

    /**
     * Mirrors the success path but leaves state unchanged. The broadcast carries type 12, success
     * false, the error code and err_msg.
     */
    void sendSignInFailBroadcast(int errorType, String errMsg) {
        for (GamesLoginListener listener : getListenersCopy()) {
            listener.onError(errorType, errMsg);
        }
        Intent intent = new Intent(BroadcastActions.BroadcastExtras.getSdkAction(context));
        intent.putExtra("type", 12);
        intent.putExtra("success", false);
        intent.putExtra("", errorType);
        intent.putExtra("err_msg", errMsg);

        context.sendBroadcast(intent);
    }

    /**
     * Must run before the other commands: it sets activity and context and registers the handler
     * for the sign-in result. A null activity changes nothing. Each call replaces the handler.
     */
    public void initInActivity(Activity activity) {
        Log.i("GoogleSignIn", "initInActivity1");
        if(activity != null) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
            // Removes the earlier handler first, so only one GoogleGamesSignInHandler stays
            // registered when init runs again.
            if (signInHandler != null) {
                SDKRuntime.getInstance().removeActivityHandler(signInHandler);
            }
            // The handler is tagged with the activity's class name.
            signInHandler = new GoogleGamesSignInHandler(this, activity.getClass().getName());
            SDKRuntime.getInstance().addActivityHandler(signInHandler, 0);
            // Reset to idle so the next success, silent or interactive, is broadcast, even if an
            // earlier activity was already signed in.
            state = STATE_IDLE;
            if (isAutoSignIn()) {
                signInSilently();
            }
        }
    }

    /**
     * Silent sign-in used when GoogleGamesSignInHandler is asked to retry. Its result goes to
     * SilentSignInRetryListener rather than SilentSignInListener.
     */
    final void trySilentSignIn() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        signInClient.silentSignIn()
                .addOnCompleteListener(activity, new SilentSignInRetryListener(this));
    }

    /**
     * Silent sign-in started from initInActivity; SilentSignInListener handles its result.
     */
    private void signInSilently() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn()
                .addOnCompleteListener(activity, new SilentSignInListener(this));
    }

    /**
     * Launches the Google sign-in screen from the current activity. The result returns under
     * signInRequestCode to GoogleGamesSignInHandler.
     */
    final void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        activity.startActivityForResult(intent, signInRequestCode);
    }

    /**
     * Compares by identity, so the same object is registered once, while equal but distinct
     * objects are each added.
     */
    public synchronized void addListener(GamesLoginListener listener) {
        boolean contains = false;
        for (WeakReference<GamesLoginListener> item : listeners) {
            if (item != null && item.get() == listener) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes the first entry that points at this listener. A listener that was never registered
     * is ignored.
     */
    synchronized void removeListener(GamesLoginListener listener) {
        WeakReference<GamesLoginListener> remove = null;
        for (WeakReference<GamesLoginListener> item : listeners) {
            if (item != null && item.get() == listener) {
                remove = item;
                break;
            }
        }

        if (remove != null) {
            listeners.remove(remove);
        }
    }

    /**
     * Collects strong references to the listeners still alive and skips cleared ones, so callbacks
     * run over a separate list.
     */
    private List<GamesLoginListener> getListenersCopy() {
        List<GamesLoginListener> listenerList = new ArrayList<>();
        if (listeners.size() > 0) {
            for (WeakReference<GamesLoginListener> item : listeners) {
                if (item != null) {
                    GamesLoginListener listener = item.get();
                    if (listener != null) {
                        listenerList.add(listener);
                    }
                }
            }
        }
        return listenerList;
    }
}
