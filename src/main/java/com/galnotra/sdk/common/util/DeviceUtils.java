/*
 * Static lookups of device and system facts, each a direct read from Android settings, build
 * constants, the default time zone or the connectivity service, with no state kept between calls.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.TimeZone;

/**
 * The device's facts: ids, system version, model, time zone and network.
 */
public final class DeviceUtils {
	private DeviceUtils() {
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The advertising id through Google Play services' advertising-id client when the app links
	 * it, "" otherwise or on the main thread (the client refuses to run there).
	 */
	public static String getGoogleAdId(Context context) {
		try {
			// The client is found by reflection, so the SDK builds and runs without Play services.
			// A missing class, a failed call or a null info all land in the catch and give an
			// empty string.
			Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
					.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
			return (String) info.getClass().getMethod("getId").invoke(info);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * The default time zone's id, for example "Asia/Shanghai".
	 */
	public static String getTimezoneName() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * The active network, null when there is none or no context.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo itself gives null when no network is up, so callers must check for
		// null in both cases.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
