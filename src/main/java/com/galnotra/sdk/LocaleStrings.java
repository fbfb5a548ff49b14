/*
 * Static helpers: pickString resolves a string resource by name at run time, choosing the name by
 * flag, getString inverts that flag, and the dialog helpers wrap AlertDialog.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Texts that differ between the abroad and the domestic SDK, looked up by resource name, and the
 * SDK's plain dialogs.
 */
public class LocaleStrings {
	/**
	 * The string named abroadName when abroad is true, else the one named domesticName.
	 */
	public static String pickString(Context context, boolean abroad, String abroadName, String domesticName) {
		String name = abroad ? abroadName : domesticName;
		// getIdentifier returns 0 when no string has that name, and getString(0) then throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/**
	 * Like pickString, with the flag telling the domestic side.
	 */
	public static String getString(Context context, boolean domestic, String abroadName, String domesticName) {
		// getString(context, true, a, d) returns the string named d; with false it returns the one
		// named a.
		return pickString(context, !domestic, abroadName, domesticName);
	}

	/**
	 * An activation code is 4 to 32 letters or digits.
	 */
	public static boolean isActivateCodeValid(String code) {
		// The whole string must match: "ab12" passes, "ab-12" and any 40-character code fail, and
		// a null code throws NullPointerException.
		return code.matches("[0-9A-Za-z]{4,32}");
	}

	public static AlertDialog.Builder newDialogBuilder(Activity activity) {
		return new AlertDialog.Builder(activity);
	}

	/**
	 * Sets the dialog's title; a null title leaves the dialog without one.
	 */
	public static void setupDialog(AlertDialog dialog, String title) {
		if (title != null) {
			dialog.setTitle(title);
		}
	}
}
