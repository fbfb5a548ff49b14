// Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity's engine library, not served): records UnitySendMessage.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** Every message sent to Unity, as {object, method, json}. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
	/** The example host prints the messages itself and turns this off. */
	public static boolean print = true;

	public static void UnitySendMessage(String obj, String method, String json) {
		messages.add(new String[]{obj, method, json});
		if (print)
			System.out.println("UnitySendMessage " + obj + " " + method + " " + json);
	}
}
