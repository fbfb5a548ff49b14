/*
 * The base for login methods on the login screen. A static factory picks the subclass for a
 * LoginType, and getLoginButton wires its button. A click marks the login running and calls
 * startLogin; the subclass reports back through onLoginFinished, which forwards only one result
 * per click to the listener. extras and savedExtras are Bundles the subclass fills for the login
 * and for keeping afterwards.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;
import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One way to log in on the login screen. Its button starts the login, and the outcome goes to
 * the LoginResultListener with the params gathered (player_id and pass for the third-party ones).
 */
public abstract class BaseLoginStrategy {

  public interface LoginResultListener {
    void onLoginFinished(BaseLoginStrategy strategy, boolean success, int errCode, Map<String, String> params);
  }

  /**
   * May be null, in which case getLoginName returns null.
   */
  protected final LoginType loginType;
  /**
   * A failed login shows its message (toast or error dialog) while this is set.
   */
  protected boolean showErrorOnFailure = true;

  private boolean loginRunning;
  /**
   * Held weakly, so getActivity returns null once the activity is gone.
   */
  private final WeakReference<Activity> activityRef;
  private final LoginResultListener listener;
  private final Bundle extras = new Bundle();
  private final Bundle savedExtras = new Bundle();

  protected BaseLoginStrategy(Activity activity, LoginType loginType, LoginResultListener listener) {
    this.activityRef = new WeakReference<Activity>(activity);
    this.loginType = loginType;
    this.listener = listener;
  }

  /**
   * The strategy for a login type: Google or Google Games; null for the other types.
   */
  public static BaseLoginStrategy createStrategy(Activity activity, LoginType type, LoginResultListener listener) {
    if (type == LoginType.TYPE_GOOGLE) {
      // Each call builds a fresh anonymous subclass, so two calls never return the same strategy.
      return new GoogleLoginStrategy(activity, type, listener) { };
    } else if (type == LoginType.TYPE_GOOGLE_GAMES) {
      return new GoogleGamesLoginStrategy(activity, type, listener) { };
    }
    return null;
  }

  /**
   * The strategy's button with the given id; a click starts the login. Null without an activity.
   */
  public static View getLoginButton(final BaseLoginStrategy strategy, int buttonId) {
    View button = strategy.createLoginButton(buttonId);
    if (button != null) {
      button.setId(buttonId);
      button.setOnClickListener(v -> {
        // Set before startLogin, so a result reported during that call still reaches the listener.
        strategy.loginRunning = true;
        // A click always starts the login with null params.
        strategy.startLogin(null);
      });
    }
    return button;
  }

  /**
   * Values about the account that come with the login (e.g. third_party_open_id).
   */
  public static Bundle getExtras(BaseLoginStrategy strategy) {
    return strategy.extras;
  }

  /**
   * Values about the account to be kept after the login (e.g. third_party_access_token).
   */
  public static Bundle getSavedExtras(BaseLoginStrategy strategy) {
    return strategy.savedExtras;
  }

  public Activity getActivity() {
    return activityRef.get();
  }

  public LoginType getLoginType() {
    return loginType;
  }

  public String getLoginName() {
    return loginType != null ? loginType.name() : null;
  }

  /**
   * True from the button's click until the login has finished: only then does a result reach the
   * listener.
   */
  protected boolean isLoginRunning() {
    return loginRunning;
  }

  protected abstract View createLoginButton(int buttonId);

  /**
   * Subclasses start their own flow here and must end it with onLoginFinished; otherwise the
   * running flag stays set.
   */
  protected abstract void startLogin(Map<String, String> params);

  public void onLoginFinished(boolean success, int errCode, Map<String, String> params) {
    // Clearing the flag before the call drops repeated reports, and a report with no click-started
    // login never reaches the listener. Without a listener the flag stays set.
    if (loginRunning && listener != null) {
      loginRunning = false;
      listener.onLoginFinished(this, success, errCode, params);
    }
  }
}
