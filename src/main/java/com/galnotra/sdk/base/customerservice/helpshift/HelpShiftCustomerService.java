/*
 * Connects the Helpshift support library to the customer-service proxy and sends user and device
 * context along with each support screen. initialize reads three config values and installs
 * Helpshift with in-app notifications enabled. It then registers a delegate adapter and sets the
 * initialized flag under the lock, signalling initCondition so that waiting threads wake.
 * setCustomerServiceListener stores the listener and starts a thread that waits for that setup to
 * finish. setLocale and the show methods do nothing until the flag is true, and the FAQ and
 * conversation screens receive metadata from buildMetadataMap.
 */
package com.galnotra.sdk.base.customerservice.helpshift;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.galnotra.sdk.AbstractLilithSDK;
import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.CustomerServiceProxy;
import com.galnotra.sdk.HelpShiftDelegateAdapter;
import com.galnotra.sdk.HelpShiftInitThread;
import com.galnotra.sdk.HelpShiftRateListener;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HelpShiftCustomerService extends CustomerServiceProxy {

	private static final String TAG = "HelpShiftCustomerService";
	private CustomerServiceInterface.CustomerServiceListener customerServiceListener;

	/**
	 * Set true only inside the lock, after install and delegate registration succeed; any earlier
	 * return or exception leaves it false.
	 */
	private boolean initialized = false;

	/**
	 * The lock and condition let another thread block until initialize sets the flag and calls
	 * signalAll.
	 */
	private final Lock lock = new ReentrantLock();
	private final Condition initCondition = lock.newCondition();

	// 供辅助类（初始化等待线程、代理等）访问内部状态
	public static CustomerServiceInterface.CustomerServiceListener getCustomerServiceListener(HelpShiftCustomerService service) {
		return service.customerServiceListener;
	}

	public static boolean isInitialized(HelpShiftCustomerService service) {
		return service.initialized;
	}

	public static Lock getLock(HelpShiftCustomerService service) {
		return service.lock;
	}

	public static Condition getInitCondition(HelpShiftCustomerService service) {
		return service.initCondition;
	}

	@Override
	protected void initialize(Context context) {
		// Cleared before any check, so a null context or missing config leaves the service
		// uninitialized even after a previous successful run.
		this.initialized = false;
		if (context == null) {
			return;
		}

		// Runs before the config check, so it happens even when the keys are missing and install
		// is skipped.
		Core.init(All.getInstance());

		String helpShiftApiKey = AppUtils.getConfigValue(context, "lilith_sdk_helpshift_api_key", null);
		String helpshiftDomain = AppUtils.getConfigValue(context, "lilith_sdk_helpshift_domain", null);
		String helpshiftAppId = AppUtils.getConfigValue(context, "lilith_sdk_helpshift_app_id", null);

		// All three values must be non-empty; if any one is missing, initialization stops here.
		if (TextUtils.isEmpty(helpShiftApiKey) || TextUtils.isEmpty(helpshiftDomain)
				|| TextUtils.isEmpty(helpshiftAppId)) {
			//参数不完整，无法初始化HelpShift
			return;
		}

		AbstractLilithSDK sdk = getSdk();
		// With no SDK instance there is no Application to install into, so the flag stays false.
		if (sdk != null) {
			try {
				HashMap config = new HashMap<String, Object>();
				config.put("enableInAppNotification", true);
				//初始化helpshift
				Core.install(sdk.getApplication(), helpShiftApiKey, helpshiftDomain, helpshiftAppId, config);

				Support.setDelegate(new HelpShiftDelegateAdapter(this));
				//标记HelpShift初始化完成，并通知所有等待初始化结果的线程
				lock.lock();
				try {
					initialized = true;
					initCondition.signalAll();
				} finally {
					lock.unlock();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	@Override
	protected void release() {
	}

	@Override
	public void setCustomerServiceListener(CustomerServiceInterface.CustomerServiceListener customerServiceListener) {
		// Stored before the thread starts, so the thread can read it when it reports.
		this.customerServiceListener = customerServiceListener;
		// 开启线程来等待Helpshift初始化完成，并通知上层调用者
		startInitThread();
	}

	@Override
	public void setLocale(final Locale locale) {
		// A locale set before initialization is dropped, not queued, so callers must set it again
		// afterwards.
		if (!initialized) {
			return;
		}

		if (locale != null) {
			String language = locale.getLanguage();
			String country = locale.getCountry();

			String languageTag;
			// Example: language "en" with country "US" gives "en_US", while "fr" with an empty
			// country gives just "fr".
			if (TextUtils.isEmpty(country)) {
				languageTag = language;
			} else {
				languageTag = language + "_" + country;
			}

			Support.setSDKLanguage(languageTag);
		}
	}

	@Override
	public void showFAQs(Activity activity, Bundle data) {
		if (!initialized || activity == null) {
			return;
		}
		HashMap requestMap = buildMetadataMap(data);
		// A null result means no metadata was collected, so the overload without a map is used.
		if (requestMap == null || requestMap.isEmpty()) {
			Support.showFAQs(activity);
		} else {
			Support.showFAQs(activity, requestMap);
		}
	}

	@Override
	public void showConversation(Activity activity, Bundle data) {
		if (!initialized || activity == null) {
			return;
		}
		HashMap requestMap = buildMetadataMap(data);
		if (requestMap == null || requestMap.isEmpty()) {
			Support.showConversation(activity);
		} else {
			Support.showConversation(activity, requestMap);
		}
	}

	@Override
	public void showRate(Activity activity, String url, CustomerServiceInterface.RateActionListener listener) {
		if (!initialized) {
			return;
		}

		if(TextUtils.isEmpty(url)){
			return;
		}

		// A null listener is passed to Helpshift as null rather than wrapped.
		Support.showAlertToRateApp(url,(listener!=null)?new HelpShiftRateListener(this, listener):null);
	}

	/**
	 * Returns a map whose single key "hs-custom-metadata" holds the collected metadata, or null
	 * when nothing was collected.
	 */
	private HashMap buildMetadataMap(Bundle data) {
		HashMap metadataMap = new HashMap<String, Object>();
		AbstractLilithSDK sdk = getSdk();
		if (sdk != null) {
			String androidId = DeviceUtils.getAndroidId(sdk.getApplication());
			// Stored even when the id is null or empty, unlike the time zone below.
			metadataMap.put("android id", androidId);

		}
		String systemTime = DeviceUtils.getTimezoneName();
		if (!TextUtils.isEmpty(systemTime)) {
			metadataMap.put("system time", systemTime);
		}

		User currentUser = LilithSDK.getInstance().queryCurrentUser();
		if (currentUser != null) {
			metadataMap.put("lilith ID", currentUser.getAppUid());
		}

		List<String> tagList = new ArrayList<String>();

		// 在Bundle中提取出 tags 标签，存入tags集合中
		if (data != null && !data.isEmpty()) {
			// Only the "tags" string list and String values are taken; other value types are
			// skipped, and a bundle key can overwrite an earlier entry such as "system time".
			for (String key : data.keySet()) {
				if ("tags".equals(key)) {
					List<String> tags = data.getStringArrayList(key);
					if (tags != null && !tags.isEmpty()) {
						tagList.addAll(tags);
					}
				} else if (!TextUtils.isEmpty(key)) {
					Object value = data.get(key);
					if (value instanceof String) {
						metadataMap.put(key, value);
					}
				}
			}
		}

		List<String> unHandledTransactions = LilithSDK.getInstance().getUnHandledTransactions();
		if (unHandledTransactions != null && !unHandledTransactions.isEmpty()) {
			// 有待处理的交易，则给HelpShift发送补单的标签
			tagList.add("transaction");
			// Example: ids "a1", "b2", "c3" join to "a1,b2,c3", since the comma is skipped after
			// the last id.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < unHandledTransactions.size(); i++) {
				sb.append(unHandledTransactions.get(i));
				if (i < unHandledTransactions.size() - 1) {
					sb.append(",");
				}
			}

			metadataMap.put("transaction id", sb.toString());
		}

		if (!tagList.isEmpty()) {
			// Holds bundle tags plus "transaction" when transactions are pending, passed as a
			// String array.
			metadataMap.put("hs-tags", tagList.toArray(new String[tagList.size()]));
		}

		final String CUSTOM_META_DATA_KEY = "hs-custom-metadata";

		HashMap requestMap = null;
		if (!metadataMap.isEmpty()) {
			requestMap = new HashMap<String, Object>();
			requestMap.put(CUSTOM_META_DATA_KEY, metadataMap);
		}
		return requestMap;
	}

	/**
	 * 监听HelpShift初始化完成的线程，如果HelpShift初始化完成，则通知上层外部回调接口（CustomerServiceListener）
	 */
	private void startInitThread() {
		// Each call starts a new thread, so setting the listener twice runs two waiting threads.
		HelpShiftInitThread initThread = new HelpShiftInitThread(this);
		initThread.start();
	}
}
