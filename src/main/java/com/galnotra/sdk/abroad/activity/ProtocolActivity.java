/*
 * Sets the protocol layout and starts a ProtocolLoadThread; the static getters expose the logo and
 * content views for it.
 */
package com.galnotra.sdk.abroad.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.ProtocolLoadThread;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;

/**
 * 用户协议: shows the protocol text loaded from the raw resources. Nothing in this program opens it.
 */
public class ProtocolActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lilith_sdk_abroad_protocol);
		// Loading runs on a separate thread, so reading the raw resource does not block onCreate.
		new ProtocolLoadThread(this).start();
	}

	public static ImageView getLogoView(ProtocolActivity activity) {
		return (ImageView) activity.findViewById(R.id.iv_logo);
	}

	public static TextView getContentView(ProtocolActivity activity) {
		return (TextView) activity.findViewById(R.id.tv_content);
	}
}
