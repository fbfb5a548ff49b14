// Stand-in for Tencent's voice chat engine com.tencent.gcloud.voice.GCloudVoiceEngine (not served).
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
	private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return instance;
	}

	/** Returns 0 (success), as the engine does once it has its context and activity. */
	public int init(Context context, Activity activity) {
		System.out.println("GCloudVoiceEngine init " + activity.getClass().getSimpleName());
		return 0;
	}
}
