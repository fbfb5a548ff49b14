/*
 * Reads the protocol text from a raw resource on its own thread, then posts it to the main thread
 * for display. SDKRuntime picks the resource: abroad English, abroad other, or the non-abroad
 * variant, which also swaps the logo image on the UI thread.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.abroad.activity.ProtocolActivity;

/**
 * Loading thread.
 */
public class ProtocolLoadThread extends Thread {
	final ProtocolActivity activity;
	public ProtocolLoadThread(ProtocolActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String text;
		if (SDKRuntime.getInstance().isAbroad()) {
			if (SDKRuntime.getInstance().isEnglish()) {
				text = RawResourceLoader.load(activity, R.raw.lilith_sdk_abroad_en_protocol);
			} else {
				text = RawResourceLoader.load(activity, R.raw.lilith_sdk_abroad_protocol);
			}
		} else {
			text = RawResourceLoader.load(activity, R.raw.lilith_sdk_abroad_banana_protocol);
			// Views change only on the main thread.
			activity.runOnUiThread(() -> ProtocolActivity.getLogoView(activity).setImageDrawable(activity.getResources().getDrawable(R.drawable.lilith_sdk_abroad_banana_logo_title)));
		}
		
		// The content view is only set through ProtocolTextUpdater on the main looper, never from
		// this thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ProtocolTextUpdater(this, text));
	}
	
}
