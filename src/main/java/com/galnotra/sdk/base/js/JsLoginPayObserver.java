/*
 * Turns SDK login and payment results into JSON and passes them to the web page through
 * LilithSDKJSInterface as "login" or "pay" events. Success and failure share one event name, and
 * failures add an "error" object.
 */
package com.galnotra.sdk.base.js;

import com.galnotra.sdk.base.js.LilithSDKJSInterface;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LilithSDK 对用户登录状态变化的观察
 */
public class JsLoginPayObserver extends SDKObserver {

	/**
	 * Every event goes out through this interface; it is set once, in the constructor.
	 */
	final LilithSDKJSInterface jsInterface;

	/**
	 * Forwards login and pay results to the JS side. The event is sent even if building the JSON
	 * failed part way.
	 */
	public JsLoginPayObserver(LilithSDKJSInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void onLoginFinish(long appUid, String appToken, LoginType loginType) {

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject loginTypeJson = new JSONObject();
			// The login type is sent as a nested object holding its two int values, with the same
			// shape in success and failure.
			loginTypeJson.put("loginTypeValue", loginType.getLoginType());
			loginTypeJson.put("authTypeValue", loginType.getAuthType());

			jsonObject.put("loginType", loginTypeJson);
			// Sent as a string, which keeps every digit of the long; a JS number is exact only up
			// to 2^53.
			jsonObject.put("appUid", String.valueOf(appUid));
			// A null token leaves the appToken key out, since org.json removes a key that is put
			// with null.
			jsonObject.put("appToken", appToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsInterface.notifyEvent("login", jsonObject);
	}

	@Override
	public void onLoginFailed(LoginType loginType, int errCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			// "error" 字段则为错误码，仅在请求失败时返回
			JSONObject errorJson = new JSONObject();
			// A failed login uses the same "login" event as success. The presence of "error" tells
			// them apart, and its message is always empty.
			errorJson.put("code", errCode);
			errorJson.put("message", "");
			jsonObject.put("error", errorJson);

			JSONObject loginTypeJson = new JSONObject();
			loginTypeJson.put("loginTypeValue", loginType.getLoginType());
			loginTypeJson.put("authTypeValue", loginType.getAuthType());
			jsonObject.put("loginType", loginTypeJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsInterface.notifyEvent("login", jsonObject);
	}

	@Override
	public void onPayFinish(boolean isSuccess, int resultCode, String productId, PayType payType) {
		JSONObject jsonObject = new JSONObject();
		try {
			// payValue carries the raw result code on success and failure alike.
			jsonObject.put("payValue", resultCode);
			jsonObject.put("productId", productId);
			// payType is the int from PayType, not its name.
			jsonObject.put("payType", payType.getPayType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A successful payment has no error key at all; that absence is how the page tells success
		// apart.
		if (!isSuccess) {
			try {
				// "error" 字段仅在发生错误时返回
				JSONObject errorJson = new JSONObject();
				// A failed payment always reports code -1; the actual resultCode is still in
				// payValue.
				errorJson.put("code", -1);
				errorJson.put("message", "Pay failed");

				jsonObject.put("error", errorJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsInterface.notifyEvent("pay", jsonObject);
	}
}
