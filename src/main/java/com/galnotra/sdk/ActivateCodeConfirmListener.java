/*
 * Checks the activation code typed into the owning ActivateCodeDialog when its confirm button is
 * pressed. A code accepted by LocaleStrings.isActivateCodeValid is stored under "activate_code" in
 * the ConfigStore, and the click is then passed on to the dialog's own listener. Any other entry
 * leaves the dialog open and shows a localized format-error toast.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;
import com.galnotra.sdk.base.SDKRuntime;

/**
 * 激活码输入确认点击事件
 *
 */
class ActivateCodeConfirmListener implements SdkDialog.DialogButtonListener
{
	final ActivateCodeDialog dialog;
	
	/**
	 * 激活码输入确认点击事件
	 * @param dialog
	 */
	ActivateCodeConfirmListener(ActivateCodeDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(SdkDialog sdkDialog, int which)
	{
		// 激活码有效性检测
		EditText editText = (EditText)dialog.findViewById(R.id.acti_code_text);
		if(editText != null)
		{
			Editable editable = editText.getText();
			ConfigStore configStore = (ConfigStore)SDKRuntime.getInstance().getManager(0);
			if(editable != null)
			{
				String actiCode = editable.toString();
				if(LocaleStrings.isActivateCodeValid(actiCode))
				{
					configStore.setValue("activate_code", actiCode);
					if(dialog.listener != null)
						dialog.listener.onClick(sdkDialog, which);
					// Returning here skips the toast. A null or invalid entry falls through to the
					// toast, while a missing input view shows nothing at all.
					return;
				}
			}
			// 显示错误toast提示
			ToastMaker.makeText(dialog.getContext(), LocaleStrings.pickString(dialog.getContext(), SDKRuntime.getInstance().isAbroad(), "lilith_sdk_abroad_err_acti_code_format", "lilith_sdk_domestic_err_acti_code_format"), Toast.LENGTH_SHORT).show();
		}
	}

}
