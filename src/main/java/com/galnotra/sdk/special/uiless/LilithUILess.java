/*
 * Entry points the game calls. Login and account switching open SDK activities, and payment goes
 * to the manager at index 3 cast to GooglePayManager. Every Google Play Games call is forwarded by
 * method name through invokeGames to manager 6.
 */
package com.galnotra.sdk.special.uiless;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.AbstractLilithSDK;
import com.galnotra.sdk.LogoutCallback;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.abroad.activity.BindActivity;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

/**
 * The SDK the game uses: login and account screens, Google Pay and Google Play Games (manager 6
 * commands).
 */
public class LilithUILess extends AbstractLilithSDK {

	/**
	 * Auto-login with the saved account; the login screen when none is saved.
	 */
	public void startLogin(Activity activity) {
		activity.startActivity(new Intent(activity, CommonAutoLoginActivity.class));
	}

	public void switchOrLinkAccount(Activity activity) {
		activity.startActivity(new Intent(activity, BindActivity.class));
	}

	public void startPay(Activity activity, String productCode, String json) {
		((GooglePayManager) SDKRuntime.getInstance().getManager(3)).startPay(activity, productCode, json);
	}

	/**
	 * Looks the manager up on every call and passes the name and arguments to its invoke, so each
	 * wrapper depends on that manager knowing the name; the return value is whatever the manager
	 * gives back.
	 */
	private static Object invokeGames(String method, Object... params) {
		return SDKRuntime.getInstance().getManager(6).invoke(method, params);
	}

	public void setIsGoogleAutoSignIn(boolean autoSignIn) {
		invokeGames("AutoSignIn", autoSignIn);
	}

	/**
	 * Binds the games manager to the activity, then signs in; the result comes as event 12.
	 */
	public void googleSignIn(Activity activity) {
		invokeGames("initInActivity", activity);
		invokeGames("connect");
	}

	/**
	 * The callback gets the result on the main thread.
	 */
	public void googleSignOut(final SDKRemoteCallback callback) {
		// The SDKRemoteCallback is wrapped in a LogoutCallback and gets success, code and bundle
		// unchanged.
		invokeGames("signOut", new LogoutCallback() {
			@Override
			public void onCallback(boolean success, int code, Bundle bundle) {
				callback.onResult(success, code, bundle);
			}
		});
	}

	public boolean isGoogleServiceConnect(Activity activity) {
		// The Object result is cast to Boolean and unboxed to the primitive return.
		return (Boolean) invokeGames("isConnected", activity);
	}

	public void googleLeaderBoard(String leaderBoardId, int score) {
		invokeGames("leaderBorad", leaderBoardId, score);
	}

	public void googleAchievements(String achievementId) {
		invokeGames("achievements", achievementId);
	}

	public void googleAchievementsIncrement(String achievementId, int steps) {
		invokeGames("increment", achievementId, steps);
	}
}
