/*
 * Reads the app's own package entry from the package manager: its label, version code and name,
 * and typed values from the manifest's meta-data. Every lookup falls back to a default rather than
 * throwing, so callers get a value even when the package or key is missing.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galnotra.sdk.BroadcastActions;

/**
 * The app's own facts: its name, versions, and the meta-data values of its manifest.
 */
public final class AppUtils {
	private static final String TAG = "AppUtils";

	private AppUtils() {
	}

	/**
	 * GET_META_DATA is needed for the metaData bundle to be filled. Null comes back when the
	 * bundle is absent, the key is absent or the package lookup fails, which sends every
	 * getConfigValue overload to its default.
	 */
	private static Object getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.w(TAG, "warning:", e);
			return null;
		}
	}

	/**
	 * The meta-data value when it is a boolean ("true"/"false" in the manifest), else defValue.
	 */
	public static boolean getConfigValue(Context context, String key, boolean defValue) {
		Object value = getMetaData(context, key);
		return value instanceof Boolean ? (Boolean) value : defValue;
	}

	/**
	 * The meta-data value when it is an integer, else defValue.
	 */
	public static int getConfigValue(Context context, String key, int defValue) {
		Object value = getMetaData(context, key);
		// A key holding a boolean or text such as "abc" is not an Integer, so it also yields
		// defValue.
		return value instanceof Integer ? (Integer) value : defValue;
	}

	/**
	 * The meta-data value as text (a number such as 1001 gives "1001"), or defValue when missing.
	 */
	public static String getConfigValue(Context context, String key, String defValue) {
		Object value = getMetaData(context, key);
		return value == null ? defValue : value.toString();
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.w(TAG, "warning:", e);
			// An empty PackageInfo keeps callers going: getVersionCode then gives 0 and
			// getVersionName null.
			return new PackageInfo();
		}
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * The distribution channel from meta-data "lilith_sdk_channel_id", "" when not set.
	 */
	public static String getChannelID(Context context) {
		return getConfigValue(context, "lilith_sdk_channel_id", "");
	}

	/**
	 * The SDK version code from meta-data lilith_sdk_version_code, 0 when not set.
	 */
	public static int getSDKVersionCode(Context context) {
		return getConfigValue(context, BroadcastActions.MetaDataKeys.VERSION_CODE_KEY, 0);
	}
}
