/*
 * Drives the customer-service calls through SdkJavaBridge and checks what reaches Unity and the
 * static fields of Support and Core. setUp resets Support's unread count and recorded state,
 * starts the AndroidPlugin activity, clears UnityPlayer.messages and calls SdkInit, so every test
 * starts initialised with three unread messages. call idles the main looper after each bridge call
 * so work it posted has run before the asserts, while await polls for messages that arrive later
 * from worker threads. The metadata checks read the map last handed to Support under
 * hs-custom-metadata.
 */
package com.galnotra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.special.uiless.LilithUILess;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.unity3d.player.UnityPlayer;

import csec.changit.com.uandroidlib.AndroidPlugin;
import csec.changit.com.uandroidlib.LilithSDKManager;
import csec.changit.com.uandroidlib.SdkJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/** The unread-message notification, FAQ/conversation and rate prompt on the Helpshift stand-in; SDKObserver event 10. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
	private static final String PLAYER = "{\"Id\":7,\"ServerId\":3,\"lv\":12,\"vipLevel\":2,\"playerName\":\"Ann\","
			+ "\"CreateTime\":\"100\",\"LastSigninTime\":\"200\"}";

	@Before
	public void setUp() {
		// Three unread messages is what the first onReceiveNotification after SdkInit must report,
		// and what playerReceivesMessages adds to in the first test.
		Support.unreadCount = 3;
		Support.lastOpened = null;
		Support.lastMetadata = null;
		Robolectric.buildActivity(AndroidPlugin.class).setup();
		// Cleared before SdkInit, so messages from building the activity don't count but those
		// caused by SdkInit do.
		UnityPlayer.messages.clear();
		call("SdkInit", "{}");
	}

	private static void call(String func, String json) {
		SdkJavaBridge.CallJavaBridgeFun(func, json);
		// Idling runs whatever the bridge call posted to the main looper, so the asserts that
		// follow see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The json of the first message Unity got under this method, waiting for worker threads. */
	private static String await(String method) throws InterruptedException {
		// Up to 200 rounds of idle plus a 10 ms sleep, about two seconds, before failing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Holds the list's lock while scanning, as the other readers here do, since messages
			// can be added from other threads.
			synchronized (UnityPlayer.messages) {
				for (String[] m : UnityPlayer.messages) {
					// Each message is an array whose index 1 is the Unity method name and index 2
					// its json.
					if (m[1].equals(method)) {
						return m[2];
					}
				}
			}
			Thread.sleep(10);
		}
		fail("no " + method);
		// Never reached, since fail throws; the return only keeps the method valid Java.
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> metadata() {
		return (Map<String, Object>) Support.lastMetadata.get("hs-custom-metadata");
	}

	@Test
	public void sdkInitAndNewMessagesNotifyTheUnreadCount() throws Exception {
		assertEquals("{\"messageCount\":3}", await("onReceiveNotification"));
		UnityPlayer.messages.clear();
		// Two more on top of the three from setUp must be reported as five, so the message carries
		// the total, not the increment.
		Support.playerReceivesMessages(2);
		assertEquals("{\"messageCount\":5}", await("onReceiveNotification"));
	}

	@Test
	public void faqAndConversationOpenWithThePlayersMetadata() {
		call("ShowFAQ", PLAYER);
		assertEquals("faq", Support.lastOpened);
		Map<String, Object> meta = metadata();
		String[][] expected = {{"actor ID", "7"}, {"server ID", "3"}, {"actor Level", "12"}, {"VIP Level", "2"},
				{"actor name", "Ann"}, {"create time", "100"}, {"last login time", "200"}, {"isEnterGame", "yes"}};
		for (String[] e : expected) {
			// The key doubles as the assertion message, naming the field that failed.
			assertEquals(e[0], e[1], meta.get(e[0]));
		}
		assertArrayEquals(new String[]{"EnterGameYes"}, (String[]) meta.get("hs-tags"));
		// With no user set and no cached purchases, neither key is present; the transaction test
		// fills both.
		assertFalse(meta.containsKey("transaction id"));
		assertFalse(meta.containsKey("lilith ID"));
		call("ShowConversation", PLAYER);
		assertEquals("conversation", Support.lastOpened);
		assertEquals("7", metadata().get("actor ID"));
	}

	@Test
	public void aMissingFieldOpensNothing() {
		// Dropping lv from one call and playerName from the other shows that each field is
		// required by both FAQ and conversation.
		call("ShowFAQ", PLAYER.replace("\"lv\":12,", ""));
		call("ShowConversation", PLAYER.replace(",\"playerName\":\"Ann\"", ""));
		assertNull(Support.lastOpened);
	}

	@Test
	public void unhandledTransactionsAndTheUserAreInTheMap() throws Exception {
		SDKRuntime runtime = SDKRuntime.getInstance();
		((ConfigStore) runtime.getManager(0)).setUser(new User(42L, "token", LoginType.TYPE_LILITH));
		// The cache is keyed by purchase token; each Purchase is built from json carrying its
		// orderId and purchaseToken.
		Map<String, Purchase> cache = GooglePayManager.getPurchaseCache((GooglePayManager) runtime.getManager(3));
		cache.put("t1", new Purchase("{\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\"}"));
		cache.put("t2", new Purchase("{\"orderId\":\"GPA.2\",\"purchaseToken\":\"t2\"}"));
		call("ShowConversation", PLAYER);
		Map<String, Object> meta = metadata();
		assertArrayEquals(new String[]{"EnterGameYes", "transaction"}, (String[]) meta.get("hs-tags"));
		// Compared as sets because this test doesn't fix the order in which the two comma-joined
		// order IDs appear.
		assertEquals(new HashSet<String>(Arrays.asList("GPA.1", "GPA.2")),
				new HashSet<String>(Arrays.asList(((String) meta.get("transaction id")).split(","))));
		// The Long 42 of the User set above, not a string.
		assertEquals(42L, meta.get("lilith ID"));
	}

	@Test
	public void showRateGivesUnityThePlayersAnswer() throws Exception {
		LilithSDKManager.ShowRate("market://details?id=game");
		assertEquals("market://details?id=game", Support.rateUrl);
		// The answer 1 comes back to Unity as the action value of onAction.
		Support.playerAnswersRate(1);
		assertEquals("{\"action\":1}", await("onAction"));
	}

	@Test
	public void missingHelpshiftConfigLeavesTheServiceOff() {
		Application app = RuntimeEnvironment.getApplication();
		// Removes the domain from the manifest metadata Robolectric serves, then reruns the
		// application-create hook so the SDK reads its config without it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("lilith_sdk_helpshift_domain");
		// Cleared so that a non-null apiKey after the hook could only come from a new setup.
		Core.apiKey = null;
		Support.rateUrl = null;
		LilithSDKManager.SdkApplicationCreate();
		call("ShowFAQ", PLAYER);
		LilithSDKManager.ShowRate("market://details?id=game");
		assertNull(Core.apiKey);
		assertNull(Support.lastOpened);
		assertNull(Support.rateUrl);
	}

	@Test
	public void localeTagIsLanguageAndCountry() {
		// The default locale reads as language_country; after setLocale with a language-only
		// locale the tag is just the language, with no underscore.
		assertEquals(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(), Support.language);
		LilithSDK.getInstance(LilithUILess.class).setLocale(new Locale("ja"));
		assertEquals("ja", Support.language);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void earningEventGivesOldAndNewAmounts() {
		final long[] got = new long[2];
		LilithSDK.getInstance(LilithUILess.class).addSDKObserver(new SDKObserver() {
			@Override
			protected void onEarningHalfed(long oldAmount, long newAmount) {
				got[0] = oldAmount;
				got[1] = newAmount;
			}
		});
		// Event 10 with arguments 1, 100 and 50 must reach onEarningHalfed as old 100 and new 50;
		// the 1 is not one of the amounts.
		SDKRuntime.getInstance().sendEvent(10, 1, 100L, 50L);
		// Idled before the assert so a callback posted to the main thread has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new long[]{100L, 50L}, got);
	}
}
