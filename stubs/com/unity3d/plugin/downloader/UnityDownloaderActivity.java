// Stand-in for Unity's OBB downloader activity com.unity3d.plugin.downloader.UnityDownloaderActivity (not served).
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Only shows that it was handed the download and which activity to return to. */
public class UnityDownloaderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("OBB download handed over, back to " + getIntent().getStringExtra("unityplayer.Activity"));
		setContentView(text);
	}
}
