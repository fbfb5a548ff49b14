// Stand-in for Helpshift's com.helpshift.support.Support (Helpshift SDK, not served): keeps what it was
// shown and an unread count; its player* methods call the delegate and the rate listener as the service does.
package com.helpshift.support;

import android.app.Activity;

import java.util.Map;

public class Support {
	/** The app's delegate; told the unread count when messages arrive. */
	public interface Delegate {
		void didReceiveNotification(int newMessagesCount);
	}

	public static Delegate delegate;
	public static String language;
	/** "faq" or "conversation": the last screen opened, with its metadata (null when opened without). */
	public static String lastOpened;
	public static Map<String, Object> lastMetadata;
	public static String rateUrl;
	public static AlertToRateAppListener rateListener;
	public static int unreadCount;

	public static void setDelegate(Delegate d) {
		delegate = d;
	}

	public static void setSDKLanguage(String languageTag) {
		language = languageTag;
	}

	public static int getNotificationCount() {
		return unreadCount;
	}

	public static void showFAQs(Activity activity) {
		open("faq", null);
	}

	public static void showFAQs(Activity activity, Map<String, Object> metadata) {
		open("faq", metadata);
	}

	public static void showConversation(Activity activity) {
		open("conversation", null);
	}

	public static void showConversation(Activity activity, Map<String, Object> metadata) {
		open("conversation", metadata);
	}

	private static void open(String screen, Map<String, Object> metadata) {
		lastOpened = screen;
		lastMetadata = metadata;
		System.out.println("Helpshift opens " + screen + " " + metadata);
	}

	public static void showAlertToRateApp(String url, AlertToRateAppListener listener) {
		rateUrl = url;
		rateListener = listener;
		System.out.println("Helpshift asks to rate " + url);
	}

	/** The player answers the rate prompt shown last. */
	public static void playerAnswersRate(int action) {
		AlertToRateAppListener listener = rateListener;
		rateListener = null;
		if (listener != null) {
			listener.onAction(action);
		}
	}

	/** New messages reach the player: the count grows and the delegate is told, as the service does. */
	public static void playerReceivesMessages(int count) {
		unreadCount += count;
		if (delegate != null) {
			delegate.didReceiveNotification(unreadCount);
		}
	}
}
