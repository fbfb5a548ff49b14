/*
 * A plain Button subclass used for login strategy buttons, built from a Context in code only.
 */
package com.galnotra.sdk.abroad.widget;

import android.content.Context;
import android.widget.Button;

/**
 * Button of a login strategy on the login screens.
 */
public class CommonLoginButton extends Button {
	public CommonLoginButton(Context context) {
		super(context);
	}
}
