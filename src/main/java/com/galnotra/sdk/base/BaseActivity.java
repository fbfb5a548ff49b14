/*
 * Every SDK screen adds itself to a shared static list on create and leaves it on destroy, so
 * finishAll can close them all at once. Each screen also forwards its activity results, permission
 * results and its own destruction to SDKRuntime.
 */
package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.LoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: keeps the live ones so they can all be closed together, takes the
 * orientation the game set (outer config "orientation"), and hands their activity and permission
 * results to the SDK's handlers.
 */
public class BaseActivity extends Activity {
	/**
	 * Static, so it is shared by all subclasses; an entry stays from onCreate until onDestroy.
	 */
	private static final List<BaseActivity> activities = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
		Bundle config = SDKRuntime.getInstance().getOuterConfigInfo();
		// Without the key, the orientation from the manifest or the default one stays.
		if (config.containsKey("orientation")) {
			setRequestedOrientation(config.getInt("orientation"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKRuntime.getInstance().handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results reach the same handler as activity results: the request code is kept,
		// RESULT_OK is the result code, and LoginListener.permissionResult packs the permissions
		// and grants.
		SDKRuntime.getInstance().handleActivityResult(this, requestCode, RESULT_OK,
				LoginListener.permissionResult(permissions, grantResults));
	}

	@Override
	protected void onDestroy() {
		// Done before super.onDestroy, so the list and the runtime stop seeing this screen first.
		activities.remove(this);
		SDKRuntime.getInstance().handleActivityDestroyed(this);
		super.onDestroy();
	}

	/**
	 * Finishes every live SDK screen.
	 */
	public static void finishAll() {
		// Iterates over a copy, so the loop is not broken if the list changes while screens
		// finish.
		for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
			activity.finish();
		}
	}
}
