/*
 * Keeps the logged-in user in memory only, so it is gone when the process ends, and string
 * settings in private SharedPreferences that stay. onCreate must run before any value method, or
 * preferences is still null.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;

/**
 * Manager 0: the current user (kept while the app runs) and string values kept in the SDK's
 * preferences file, package name + ".lilith.sdk.config".
 */
public class ConfigStore extends BaseManager {
	private SharedPreferences preferences;
	/**
	 * volatile, so a user set on one thread is seen by readers on other threads.
	 */
	private volatile User user;

	@Override
	public void onCreate() {
		SDKRuntime runtime = SDKRuntime.getInstance();
		preferences = runtime.getSharedPreferences(runtime.getPackageName() + ".lilith.sdk.config", Context.MODE_PRIVATE);
	}

	/**
	 * Null until a login sets a user.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setValue(String key, String value) {
		// apply changes memory at once and writes the file in the background.
		preferences.edit().putString(key, value).apply();
	}

	public String getValue(String key) {
		// Null when the key was never set or has been removed.
		return preferences.getString(key, null);
	}

	public boolean hasValue(String key) {
		return preferences.contains(key);
	}

	public void removeValue(String key) {
		preferences.edit().remove(key).apply();
	}
}
