/*
 * A button that asks a listener when clicked and disables itself when the listener reports that a
 * request was sent; nothing here enables it again.
 */
package com.galnotra.sdk.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * "Send verify code" button: a click asks the listener, and the button is disabled once the
 * listener has sent a request.
 */
public class VerifyWidget extends Button {
	public interface OnVerifyListener {
		/**
		 * True when a verify code was asked for.
		 */
		boolean onVerifyClick(View v);
	}

	public VerifyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier click listener. The listener must not be null, since every click calls
	 * it directly.
	 */
	public void setOnVerifyListener(final OnVerifyListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener.onVerifyClick(v)) {
					setEnabled(false);
				}
			}
		});
	}
}
