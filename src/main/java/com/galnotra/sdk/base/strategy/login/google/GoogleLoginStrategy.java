/*
 * Runs a Google account sign-in as one login strategy. The constructor builds a GoogleApiClient
 * with ID-token, email and profile options, and registers a result handler with the SDK runtime,
 * but only when the runtime metadata holds a server client id. startLogin stores the caller's
 * params and connects the client, and each connection callback either moves the login on or ends
 * it through onLoginFinished with an error code. Once connected, the strategy revokes access and
 * hands the pending result to a RevokeAccessCallback. The public static helpers let code outside
 * the class read the params, client and listener, and call the private handleStatus and
 * connectClient.
 */
package com.galnotra.sdk.base.strategy.login.google;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.LoginListener;
import com.galnotra.sdk.GoogleLoginErrorTask;
import com.galnotra.sdk.GoogleLoginResultHandler;
import com.galnotra.sdk.RevokeAccessCallback;
import com.galnotra.sdk.R;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GoogleLoginStrategy extends BaseLoginStrategy implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = "GoogleLoginStrategy";
  public static final int REQUEST_CODE_SIGN_IN = 20001;
  public static final int RESOLUTION_REQUEST_CODE = 20002;

  /**
   * Collects params across startLogin calls, so keys from earlier calls stay unless the same key
   * arrives again. Every failure report passes this map.
   */
  private final Map<String, String> loginParams = new HashMap<String, String>();
  /**
   * Stays null when the activity is null or the metadata lacks the client id, and startLogin and
   * connectClient then report failure code -1.
   */
  private GoogleApiClient apiClient = null;
  private LoginListener loginCallback = null;

  protected GoogleLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.LoginResultListener listener) {
    super(activity, loginType, listener);

    if (activity != null) {
      Bundle bundle = SDKRuntime.getInstance().getMetaData();
      // Without this key no handler is registered and no client is built, so every later login
      // ends at once with -1.
      if (bundle.containsKey("lilith_sdk_google_server_client_id")) {
        loginCallback = new GoogleLoginResultHandler(this, activity.getClass().getName());
        SDKRuntime.getInstance().addLoginListener(loginCallback, 1);

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
            bundle.getString("lilith_sdk_google_server_client_id")).requestEmail().requestProfile().build();
        apiClient = new GoogleApiClient.Builder(activity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
            .build();
      }
    }
  }

  @Override
  protected View createLoginButton(int buttonId) {
    Activity activity = getActivity();
    if (activity == null) {
      return null;
    }
    CommonLoginButton googleLoginButton = new CommonLoginButton(activity);
    googleLoginButton.setBackgroundResource(R.drawable.lilith_sdk_abroad_google_logo);
    googleLoginButton.setText(R.string.lilith_sdk_google_login_title);
    googleLoginButton.setTextColor(activity.getResources().getColor(R.color.lilith_sdk_abroad_font_gray));
    googleLoginButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return googleLoginButton;
  }

  @Override
  public String getLoginName() {
    Activity activity = getActivity();
    if (activity != null) {
      return activity.getResources().getString(R.string.lilith_sdk_google_login_name);
    } else {
      return super.getLoginName();
    }
  }

  @Override
  protected void startLogin(Map<String, String> params) {
    if (params != null) {
      loginParams.putAll(params);
    }
    Activity activity = getActivity();
    if (activity != null && apiClient != null) {
      connectClient();
    } else {
      onLoginFinished(false, -1, loginParams);
    }
  }

  private void connectClient() {
    Activity activity = getActivity();
    if (activity != null && apiClient != null) {
      // An already connected client goes straight to onConnected, which runs the revoke step
      // again. A client that is still connecting is left alone, so a second call does not start a
      // second connect and the pending callback carries the login on.
      if (apiClient.isConnected()) {
        onConnected(null);
      } else if (!apiClient.isConnecting()) {
        apiClient.connect();
      }
    } else {
      onLoginFinished(false, -1, loginParams);
    }
  }

  private void handleStatus(Status status) {
    if (status == null) {
      onLoginFinished(false, -1, loginParams);
    } else {
      // Only a cancelled sign-in gets its own code, -20. Every other status, and a null status,
      // maps to -1.
      switch (status.getStatusCode()) {
        case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
          onLoginFinished(false, -20, loginParams);
          break;
        default:
          onLoginFinished(false, -1, loginParams);
          break;
      }
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    LogUtils.d(TAG, "onConnected");

    // The revoke result goes to RevokeAccessCallback, which is given this strategy. Nothing is
    // reported from this method itself.
    Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(new RevokeAccessCallback(this));
  }

  @Override
  public void onConnectionSuspended(int cause) {
    LogUtils.d(TAG, "onConnectionSuspended " + cause);

    // A suspended connection is retried through connectClient, and if the activity or client is
    // gone by then, the login ends with -1.
    connectClient();
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    LogUtils.d(TAG, "onConnectionFailed");

    int errCode = -1;
    if (connectionResult != null) {
      // With a resolution, the resolution screen is started under RESOLUTION_REQUEST_CODE and the
      // method returns without reporting, so the login stays open. Only a failure to send that
      // intent ends it with -1.
      if (connectionResult.hasResolution()) {
        try {
          connectionResult.startResolutionForResult(getActivity(), RESOLUTION_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
          LogUtils.w(TAG, "warning:", e);
          onLoginFinished(false, -1, loginParams);
        }
        return;
      } else {
        // The six Play services availability errors map to -22, so SERVICE_MISSING gives -22,
        // while any other error code gives -1. A null result also ends with -1.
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
      // The error task is posted to the main looper, so it runs later on the main thread rather
      // than inside this call, while super.onLoginFinished below is called right away.
      if (showErrorOnFailure) {
        new Handler(Looper.getMainLooper()).post(new GoogleLoginErrorTask(this, errCode));
      }
    }

    super.onLoginFinished(success, errCode, params);
  }

  /**
   * Returns the live map, not a copy, so the caller shares it with this strategy.
   */
  public static Map<String, String> getLoginParams(GoogleLoginStrategy strategy) {
    return strategy.loginParams;
  }

  public static GoogleApiClient getApiClient(GoogleLoginStrategy strategy) {
    return strategy.apiClient;
  }

  public static LoginListener getCallback(GoogleLoginStrategy strategy) {
    return strategy.loginCallback;
  }

  public static void invokeHandleStatus(GoogleLoginStrategy strategy, Status status) {
    strategy.handleStatus(status);
  }

  public static void invokeConnectClient(GoogleLoginStrategy strategy) {
    strategy.connectClient();
  }
}
