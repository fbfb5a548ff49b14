/*
 * Builds the activation-code dialog with a localized title, no close button, the inflated code
 * input centered in the content area, and a confirm button handled by ActivateCodeConfirmListener.
 * A second "acquire" button, handled by AcquireActivateCodeListener, is shown only when the
 * ConfigStore holds a non-empty "activate_url". Cancelling the dialog clears any saved
 * "activate_code" and reports the cancel to the caller's listener.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.galnotra.sdk.base.SDKRuntime;

/**
 * 激活码输入对话框
 *
 */
public class ActivateCodeDialog extends SdkDialog{

	/**
	 * Caller's listener, which may be null. It gets the confirm click only after a valid code is
	 * stored, and which = 3 on cancel.
	 */
	SdkDialog.DialogButtonListener listener;
	/**
	 * Stays null unless the config holds "activate_url". A null or empty value hides the second
	 * button.
	 */
	String activateUrl;
	
	/**
	 * 激活码输入对话框
	 * @param context
	 * @param listener
	 */
	public ActivateCodeDialog(Context context,
			SdkDialog.DialogButtonListener listener) {
		super(context, R.dimen.lilith_sdk_acti_code_dialog_width, R.dimen.lilith_sdk_common_dialog_height);
		this.listener = listener;
		
		boolean isOverSea = SDKRuntime.getInstance().isAbroad();
		// 1.设置标题
		setTitleText(LocaleStrings.pickString(getContext(), isOverSea, 
				"lilith_sdk_abroad_acti_dialog_title", 
				"lilith_sdk_domestic_acti_dialog_title"));
		
		// 2.关闭标题关闭按钮
		setCloseButtonVisibility(View.GONE);
		
		// 3.设置激活码输入View
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setContentLayout(getLayoutInflater().inflate(R.layout.lilith_sdk_acti_code, null), params);
			
		// 4.显示第一个按钮
		setFirstButtonVisibility(View.VISIBLE);
		
		// 5.设置确认按钮
		setFirstButton(LocaleStrings.pickString(getContext(), isOverSea, 
				"lilith_sdk_abroad_common_confirm", 
				"lilith_sdk_domestic_quit_confirm"), 
				new ActivateCodeConfirmListener(this));
		
		// 6.设置获取激活码按钮;双按钮weight占比
		ConfigStore configStore = (ConfigStore)SDKRuntime.getInstance().getManager(0);
		if(configStore.hasValue("activate_url"))
		{
			activateUrl = configStore.getValue("activate_url");
		}
		
		if(!TextUtils.isEmpty(activateUrl))
		{
			setSecondButtonVisibility(View.VISIBLE);
			// 设置双按钮宽度占比
			setButtonWeights(3.0f, 5.0f);
			setSecondButton(LocaleStrings.pickString(getContext(), isOverSea, 
					"lilith_sdk_abroad_acti_acquire", 
					"lilith_sdk_domestic_acti_acquire"), 
					new AcquireActivateCodeListener(this));
		}
		else
		{
			setSecondButtonVisibility(View.GONE);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// 激活码输入对话框窗口退出时，清除已保存的激活码
		ConfigStore configStore = (ConfigStore)SDKRuntime.getInstance().getManager(0);
		configStore.removeValue("activate_code");

		// The listener receives this dialog and which = 3, after the stored code has already been
		// removed.
		if(listener != null)
			listener.onClick(this, 3);
	}

}
