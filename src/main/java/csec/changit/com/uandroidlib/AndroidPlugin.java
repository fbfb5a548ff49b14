/*
 * The launcher activity. onCreate fills the public statics other plug-in code reads and may start
 * AndroidPermissionActivity, and every lifecycle, result and permission callback is forwarded to
 * SdkJavaBridge.
 */
package csec.changit.com.uandroidlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.storage.StorageManager;

/**
 * The Unity activity (launcher). Holds the statics the plug-in reads, forwards its callbacks to
 * SdkJavaBridge and, while any of the permissions AndroidPermissionActivity asks for is missing,
 * starts that activity for its result (code 10, boolean extra "result").
 */
public class AndroidPlugin extends Activity {
	/**
	 * These statics stay null or 0 until the first onCreate and point at the newest instance after
	 * a re-creation.
	 */
	public static Activity currentActivity;
	public static Context sContext;
	public static int versionCode;
	public static StorageManager storageManager;

	public static Activity getUnityActivity_() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		sContext = getApplicationContext();
		storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		try {
			// versionCode keeps its earlier value, 0 on first start, when the package lookup
			// fails.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The loop stops at the first missing permission, so the permission screen is started at
		// most once per onCreate, whichever of the three is missing.
		for (String name : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
			if (!AndroidPluginTools.CheckSelfPermission(name)) {
				startActivityForResult(new Intent(this, AndroidPermissionActivity.class), 10);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && data != null)
			AndroidPluginTools.PrintLog("permission result:" + data.getBooleanExtra("result", false));
		// Every result, request 10 included, still goes on to SdkJavaBridge; the log line only
		// needs data to be non-null.
		SdkJavaBridge.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkJavaBridge.OnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkJavaBridge.OnResume();
	}

	@Override
	protected void onDestroy() {
		// The bridge is told before super.onDestroy runs, while the activity is still intact.
		SdkJavaBridge.OnDestroy();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SdkJavaBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
