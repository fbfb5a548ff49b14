/*
 * Builds the login form: the login button uses the inherited account login, and the register link
 * goes to LoginRegisterClickListener, which can reach the check box through getProtocolView.
 * Strategy buttons come from createLoginButtons. Back is overridden to ask first instead of
 * closing the screen.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.BroadcastActions;
import com.galnotra.sdk.LocaleStrings;
import com.galnotra.sdk.LoginExitDialogListener;
import com.galnotra.sdk.LoginRegisterClickListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * 登录界面: account and password login, the register link (behind the protocol check while the
 * protocol is shown, meta-data lilith_sdk_show_protocol) and the login strategies' buttons. Back
 * asks whether to exit the game.
 */
public class LoginActivity extends BaseLoginActivity {
	/**
	 * The "I agree to the user protocol" check box.
	 */
	public static class ProtocolView extends CheckBox {
		public ProtocolView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Exposes isChecked under a getter name for callers; the two always agree.
		 */
		public boolean getChecked() {
			return isChecked();
		}
	}

	private ProtocolView protocolView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lilith_sdk_abroad_login_title);
		setContentView(R.layout.lilith_sdk_abroad_login);
		protocolView = (ProtocolView) findViewById(R.id.cb_protocol);
		// Without the meta-data, the protocol defaults to shown.
		boolean showProtocol = SDKRuntime.getInstance().getConfigParams().getBoolean(BroadcastActions.MetaDataKeys.SHOW_PROTOCOL_KEY, true);
		// GONE is used so the hidden check box takes no room.
		protocolView.setVisibility(showProtocol ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(LoginType.TYPE_LILITH, getText(LoginActivity.this, R.id.et_account), getText(LoginActivity.this, R.id.et_password));
			}
		});
		findViewById(R.id.tv_register).setOnClickListener(new LoginRegisterClickListener(this));
		createLoginButtons((ViewGroup) findViewById(R.id.layout_login_buttons));
	}

	public static ProtocolView getProtocolView(LoginActivity activity) {
		return activity.protocolView;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back alone never closes this screen; the negative
		// button has no listener of its own.
		LocaleStrings.newDialogBuilder(this).setMessage(R.string.lilith_sdk_abroad_exit_msg)
				.setPositiveButton(R.string.lilith_sdk_abroad_exit_confirm, new LoginExitDialogListener(this))
				.setNegativeButton(R.string.lilith_sdk_abroad_common_cancel, null).show();
	}
}
