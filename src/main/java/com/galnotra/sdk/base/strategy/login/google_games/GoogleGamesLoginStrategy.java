/*
 * Runs a Google Play Games sign-in as a login strategy built on a GoogleGamesLoginManager fetched
 * from the SDK runtime. The constructor registers a result handler with the runtime and adds this
 * strategy as a listener of that manager. startLogin checks Play services, binds the manager to
 * the activity, and makes sure GET_ACCOUNTS is granted on Android M and later before it asks the
 * manager to connect. The manager then reports back through onConnected, onConnectionSuspended,
 * onConnectionFailed and onError. A connected account starts a token task on the runtime's
 * executor, and onLoginFinished holds a success back two seconds before the base class sees it,
 * while static helpers let outside code reach the params, listener and private methods.
 */
package com.galnotra.sdk.base.strategy.login.google_games;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.GoogleGamesCancelListener;
import com.galnotra.sdk.GoogleGamesDialogClickListener;
import com.galnotra.sdk.GoogleGamesErrorTask;
import com.galnotra.sdk.GoogleGamesLoginManager;
import com.galnotra.sdk.GoogleGamesLoginTask;
import com.galnotra.sdk.GoogleGamesResultHandler;
import com.galnotra.sdk.GoogleGamesTokenTask;
import com.galnotra.sdk.LocaleStrings;
import com.galnotra.sdk.LoginListener;
import com.galnotra.sdk.PermissionGrantListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Google谷歌游戏登录
 */
public class GoogleGamesLoginStrategy extends BaseLoginStrategy implements GoogleGamesLoginManager.GamesLoginListener {

  private static final String TAG = "GoogleGamesLoginStrategy";
  public static final int PERMISSION_REQUEST_CODE = 100001;
  public static final int RESOLUTION_REQUEST_CODE = 100002;
  public static final int REQUEST_CODE_SIGN_IN = 100003;
  /**
   * Collects params across startLogin calls, so earlier keys stay unless the same key arrives
   * again. Every failure report passes this map.
   */
  private final Map<String, String> loginParams = new HashMap<String, String>();
  private LoginListener loginCallback = null;

  protected GoogleGamesLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.LoginResultListener listener) {
    super(activity, loginType, listener);

    if (activity != null) {
      loginCallback = new GoogleGamesResultHandler(this, activity.getClass().getName());
      SDKRuntime.getInstance().addLoginListener(loginCallback, 1);

      GoogleGamesLoginManager manager = (GoogleGamesLoginManager) SDKRuntime.getInstance().getManager(6);
      // When the runtime has no manager, this strategy is not added as a listener, and
      // verifyServiceBound later ends the login with -1.
      if (manager != null) {
        manager.addListener(this);
      }
    }
  }

  private void handleActivityResult(int resultCode, Intent data) {
    // Result codes 10003 and 10004 map to -24 and 10006 maps to -2. Any other code maps to -1, so
    // every path here reports a failure, and the code is then logged under the login type's name.
    switch (resultCode) {
      case 10003:
      case 10004:
        onLoginFinished(false, -24, loginParams);
        break;
      case 10006:
        onLoginFinished(false, -2, loginParams);
        break;
      default:
        onLoginFinished(false, -1, loginParams);
        break;
    }

    if (loginType != null) {
      LogUtils.re(loginType.name(), "Login failed, errCode = " + resultCode);
    }
  }

  @Override
  protected View createLoginButton(int buttonId) {
    Activity activity = getActivity();
    if (activity == null) {
      return null;
    }
    CommonLoginButton googleGamesLoginButton = new CommonLoginButton(activity);
    googleGamesLoginButton.setBackgroundResource(R.drawable.lilith_sdk_abroad_google_games_logo);
    // The label comes from getLoginName, which cannot return null here because the activity was
    // checked above.
    googleGamesLoginButton.setText(getLoginName());
    googleGamesLoginButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return googleGamesLoginButton;
  }

  @Override
  public String getLoginName() {
    Activity activity = getActivity();
    if (activity != null) {
      return activity.getString(R.string.lilith_sdk_google_games_login_name);
    }
    // There is no fallback to the base class name, unlike the Google strategy, so a caller without
    // an activity gets null.
    return null;
  }

  @Override
  protected void startLogin(Map<String, String> params) {
    if (params != null) {
      loginParams.putAll(params);
    }

    Activity activity = getActivity();
    if (activity == null) {
      onLoginFinished(false, -1, loginParams);
    } else {
      int checkResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
      // Any Play services status other than SUCCESS ends the login with -22 before the manager is
      // touched.
      if (checkResult != ConnectionResult.SUCCESS) { // 不可用
        onLoginFinished(false, -22, loginParams);
      } else {
        // 设置 activity
        GoogleGamesLoginManager manager = (GoogleGamesLoginManager) SDKRuntime.getInstance().getManager(6);
        if (manager != null) {
          // The manager is bound to this activity before verifyServiceBound asks it to connect. A
          // missing manager is skipped here and ends the login there with -1.
          manager.initInActivity(activity);
        }

        // 请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // Below API 23 permissions are granted at install time, so this check runs only on M and
          // later, and older devices go straight to verifyServiceBound.
          int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
          if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the permission is requested at
            // once under PERMISSION_REQUEST_CODE. Otherwise the explanation dialog below comes
            // first, and its positive, negative and cancel listeners, each given this strategy,
            // decide what follows.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)) {

              ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.GET_ACCOUNTS},
                  PERMISSION_REQUEST_CODE);
            } else {
              AlertDialog.Builder builder = LocaleStrings.newDialogBuilder(activity).setCancelable(true)
                  .setMessage(activity.getString(R.string.lilith_sdk_google_games_login_permission_explain, AppUtils.getAppName(activity)))
                  .setPositiveButton(R.string.lilith_sdk_google_games_login_permission_explain_positive, new PermissionGrantListener(this))
                  .setNegativeButton(R.string.lilith_sdk_google_games_login_permission_explain_negative,
                      new GoogleGamesDialogClickListener(this))
                  .setOnCancelListener(new GoogleGamesCancelListener(this));
              AlertDialog dialog = builder.create();
              // Touching outside does not dismiss the dialog, but back still cancels it because
              // setCancelable is true, and that cancel reaches GoogleGamesCancelListener.
              dialog.setCanceledOnTouchOutside(false);
              LocaleStrings.setupDialog(dialog, null);
              // Showing a dialog can throw when the activity's window is no longer valid. The
              // exception is only logged, and no result is reported from here.
              try {
                if (!activity.isFinishing()) {
                  dialog.show();
                }
              } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
              }
            }
          } else {
            // Permission is already granted, so the manager is asked to connect directly.
            verifyServiceBound();
          }
        } else {
          verifyServiceBound();
        }
      }
    }
  }

  /**
   * Reports -1 only when the manager is missing. Otherwise it asks the manager to connect without
   * reporting anything, and the result must arrive through the manager listener callbacks.
   */
  private void verifyServiceBound() {
    GoogleGamesLoginManager manager = (GoogleGamesLoginManager) SDKRuntime.getInstance().getManager(6);
    if (manager == null) {
      onLoginFinished(false, -1, loginParams);
    } else {
      manager.invoke("connect");
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    LogUtils.d(TAG, "onConnected");
    // The manager also tells of the game's own sign-ins (GoogleGameSignIn): only a running login
    // takes the account.
    if (!isLoginRunning()) {
      return;
    }

    GoogleGamesLoginManager manager = (GoogleGamesLoginManager) SDKRuntime.getInstance().getManager(6);
    // A missing manager or an empty account name ends the login with -1. A non-empty name is
    // passed to GoogleGamesTokenTask and run on the runtime's executor.
    String account = manager != null ? manager.getAccountName() : null;
    if (!TextUtils.isEmpty(account)) {
      SDKRuntime.getInstance().getThreadManager().getExecutor().execute(new GoogleGamesTokenTask(this, account));
    } else {
      onLoginFinished(false, -1, loginParams);
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {
    LogUtils.d(TAG, "onConnectionSuspended " + cause);

    // A suspension asks the manager to connect again; the result comes through its listeners.
    verifyServiceBound();
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    LogUtils.d(TAG, "onConnectionFailed");

    int errCode = -1;
    if (connectionResult != null) {
      // A resolvable failure starts the resolution screen under RESOLUTION_REQUEST_CODE and leaves
      // the login open. Only a failed intent send reports -1.
      if (connectionResult.hasResolution()) {
        try {
          connectionResult.startResolutionForResult(getActivity(), RESOLUTION_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
          LogUtils.w(TAG, "warning:", e);
          onLoginFinished(false, -1, loginParams);
        }
        return;
      } else {
        // The six Play services errors map to -22, and any other error code or a null result maps
        // to -1. The details are logged under the login type when one is set.
        switch (connectionResult.getErrorCode()) {
          case ConnectionResult.SERVICE_MISSING :
          case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED :
          case ConnectionResult.SERVICE_DISABLED :
          case ConnectionResult.SERVICE_INVALID :
          case ConnectionResult.SERVICE_UPDATING :
          case ConnectionResult.SERVICE_MISSING_PERMISSION :
            errCode = -22;
            break;

          default:
            errCode = -1;
            break;
        }

        if (loginType != null) {
          LogUtils.re(loginType.name(), "Login failed, errInfo = " + connectionResult.toString());
        }
      }
    }
    onLoginFinished(false, errCode, loginParams);
  }

  @Override
  public void onLoginFinished(boolean success, int errCode, Map<String, String> params) {

    //登录失败时在主线程处理错误
    if (!success) {
      // The error task is posted to the main looper while the base class is told of the failure
      // right away, so the task runs after this call rather than inside it.
      if (showErrorOnFailure) {
        new Handler(Looper.getMainLooper()).post(new GoogleGamesErrorTask(this, errCode));
      }
    }
    if (success) {
      // A success is not passed to the base class here. Instead GoogleGamesLoginTask, carrying the
      // same success flag, code and params, is posted to the main looper with a 2000 ms delay.
      new Handler(Looper.getMainLooper()).postDelayed(new GoogleGamesLoginTask(this, success, errCode, params), 2000);
    } else {
      super.onLoginFinished(success, errCode, params);
    }
  }

  @Override
  public void onError(int eid, String msg) {
    // The manager's error id is passed through unchanged as the error code, along with the params
    // gathered so far, while this strategy's login runs.
    if (isLoginRunning()) {
      onLoginFinished(false, eid, loginParams);
    }
  }

  /**
   * Returns the live params map, not a copy, so the caller shares it with this strategy.
   */
  public static Map<String, String> getLoginParams(GoogleGamesLoginStrategy strategy) {
    return strategy.loginParams;
  }

  public static LoginListener getCallback(GoogleGamesLoginStrategy strategy) {
    return strategy.loginCallback;
  }

  public static void invokeVerifyServiceBound(GoogleGamesLoginStrategy strategy) {
    strategy.verifyServiceBound();
  }

  /**
   * Lets outside code feed an activity result into handleActivityResult, which always reports a
   * failure.
   */
  public static void invokeHandleActivityResult(GoogleGamesLoginStrategy strategy, int resultCode, Intent data) {
    strategy.handleActivityResult(resultCode, data);
  }

  /**
   * Hands a result to the base class's onLoginFinished, past this class's delayed success.
   */
  public static void invokeSuperLoginFinished(GoogleGamesLoginStrategy strategy, boolean success, int code, Map params) {
    strategy.superLoginFinished(success, code, params);
  }

  /**
   * Calls the base onLoginFinished directly, skipping this class's error posting and its
   * two-second delay on success.
   */
  private void superLoginFinished(boolean success, int code, Map<String, String> params) {
    super.onLoginFinished(success, code, params);
  }
}
