/*
 * Drives AndroidPlugin under Robolectric and checks what reaches Unity and the SDK runtime. Each
 * test clears the static UnityPlayer.messages list and builds a fresh plug-in activity. It calls
 * SdkJavaBridge.CallJavaBridgeFun with a permission JSON, answers the system request through
 * answer, then idles the main looper and reads the single OnPermissionPass message sent to
 * SDKReciver. Its result number gives the outcome: 1 granted, 2 rationale shown before any
 * request, 0 denied with rationale, 3 denied for good or cancelled. The AndroidPermissionActivity
 * tests follow its dialog, retry and settings paths and check that it always finishes with result
 * code 10 and a boolean "result" extra.
 */
package csec.changit.com.uandroidlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.galnotra.sdk.LoginListener;
import com.galnotra.sdk.base.SDKRuntime;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The plug-in's start, the permission bridge calls and AndroidPermissionActivity. */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
	private static final String CAMERA = Manifest.permission.CAMERA;
	/**
	 * The bridge argument holds a permission name and a request code. The plug-in answers code
	 * 1009 with OnPermissionPass, while 4242 in unmappedCodeSendsNothing gets no answer.
	 */
	private static final String CAMERA_1009 = "{\"strPermission\":\"" + CAMERA + "\",\"permissionCode\":1009}";
	/**
	 * The permissions AndroidPermissionActivity requests, in its order; assertArrayEquals compares
	 * against this order exactly.
	 */
	private static final String[] SCREEN_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidPlugin plugin;

	@Before
	public void start() {
		// The list is static and outlives a test, so permissionPassResult's exact-size check needs
		// it emptied first.
		UnityPlayer.messages.clear();
		// setup runs create, start and resume, so the plug-in's start work (SDK ready, statics
		// set, permission screen launched) is done before each test.
		plugin = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
	}

	/**
	 * Sets what shouldShowRequestPermissionRationale answers for this permission; it decides
	 * between results 2, 0 and 3 in the tests below.
	 */
	private void rationale(String permission, boolean show) {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
	}

	/** Answers a permission request the way the system's permission screen does. */
	static void answer(Activity a, int code, String[] names, int... results) {
		// The system returns a permission reply as an activity result carrying these two extras.
		// Dispatching it under the "@android:requestPermissions:" prefix makes Activity route it
		// to onRequestPermissionsResult with the given code. Empty arrays model an interrupted
		// request.
		Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, data);
	}

	private int permissionPassResult() throws Exception {
		// Runs work the plug-in posted to the main looper, so its reply is sent before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one reply per request; a duplicate send fails here.
		assertEquals(1, UnityPlayer.messages.size());
		String[] m = UnityPlayer.messages.get(0);
		assertEquals("SDKReciver OnPermissionPass", m[0] + " " + m[1]);
		// m holds object name, method and JSON argument; only the JSON's result field is compared.
		return new JSONObject(m[2]).getInt("result");
	}

	@Test
	public void startMakesSdkReadyAndSetsStatics() {
		assertEquals(SDKRuntime.STATE_READY, SDKRuntime.getInstance().state);
		assertSame(plugin, AndroidPlugin.currentActivity);
		assertSame(plugin, AndroidPlugin.getUnityActivity_());
		assertSame(app, AndroidPlugin.sContext);
		assertEquals(1, AndroidPlugin.versionCode);
		assertNotNull(AndroidPlugin.storageManager);
		// Without RECORD_AUDIO, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE granted, start
		// launches AndroidPermissionActivity for result with code 10, the code assertResult
		// expects it to finish with.
		ShadowActivity.IntentForResult next = shadowOf(plugin).getNextStartedActivityForResult();
		assertEquals(AndroidPermissionActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(10, next.requestCode);
		// With the three permissions granted, no permission screen starts.
		shadowOf(app).grantPermissions(SCREEN_PERMISSIONS);
		// Grants on shadowOf(app) hold for every activity, so this second start must skip the
		// permission screen.
		Activity second = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivityForResult());
	}

	@Test
	public void activityResultReachesSdkHandlers() {
		// An array, so the anonymous listener can write into it.
		final int[] got = {0};
		SDKRuntime.getInstance().addLoginListener(new LoginListener() {
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				got[0] = requestCode;
			}
		}, 0);
		// 77 is arbitrary; the plug-in must pass any onActivityResult on to listeners added to
		// SDKRuntime.
		shadowOf(plugin).callOnActivityResult(77, Activity.RESULT_OK, null);
		assertEquals(77, got[0]);
	}

	@Test
	public void reqPermissionDlgGrantedGivesOne() throws Exception {
		shadowOf(app).grantPermissions(CAMERA);
		// Already granted, so the reply is 1 at once, with no request made.
		SdkJavaBridge.CallJavaBridgeFun("ReqPermissionDlg", CAMERA_1009);
		assertEquals(1, permissionPassResult());
	}

	@Test
	public void reqPermissionDlgRationaleGivesTwo() throws Exception {
		rationale(CAMERA, true);
		SdkJavaBridge.CallJavaBridgeFun("ReqPermissionDlg", CAMERA_1009);
		assertEquals(2, permissionPassResult());
		// With rationale true, ReqPermissionDlg replies 2 and never requests; the null last
		// request proves that.
		assertNull(shadowOf(plugin).getLastRequestedPermission());
	}

	private void requestThenAnswer(int grant) {
		SdkJavaBridge.CallJavaBridgeFun("ReqPermissionDlg", CAMERA_1009);
		// Not granted and no rationale, so a real request is made and nothing is sent until it is
		// answered.
		assertTrue(UnityPlayer.messages.isEmpty());
		assertEquals(1009, shadowOf(plugin).getLastRequestedPermission().requestCode);
		answer(plugin, 1009, new String[]{CAMERA}, grant);
	}

	@Test
	public void requestAnsweredGrantedGivesOne() throws Exception {
		requestThenAnswer(PackageManager.PERMISSION_GRANTED);
		assertEquals(1, permissionPassResult());
	}

	@Test
	public void deniedWithRationaleGivesZero() throws Exception {
		rationale(CAMERA, true);
		// After this denial the rationale still reads true, which makes the reply 0 rather than 3.
		SdkJavaBridge.CallJavaBridgeFun("PopupReqPermission", CAMERA_1009);
		answer(plugin, 1009, new String[]{CAMERA}, PackageManager.PERMISSION_DENIED);
		assertEquals(0, permissionPassResult());
	}

	@Test
	public void deniedForGoodGivesThree() throws Exception {
		requestThenAnswer(PackageManager.PERMISSION_DENIED);
		assertEquals(3, permissionPassResult());
		// A cancelled request (empty arrays) is answered as a denial too.
		UnityPlayer.messages.clear();
		answer(plugin, 1009, new String[0]);
		assertEquals(3, permissionPassResult());
	}

	@Test
	public void unmappedCodeSendsNothing() {
		// The request is made and granted, but 4242 is not a code the plug-in maps, so Unity gets
		// no message.
		SdkJavaBridge.CallJavaBridgeFun("PopupReqPermission", "{\"strPermission\":\"" + CAMERA + "\",\"permissionCode\":4242}");
		assertEquals(4242, shadowOf(plugin).getLastRequestedPermission().requestCode);
		answer(plugin, 4242, new String[]{CAMERA}, PackageManager.PERMISSION_GRANTED);
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs work posted by the button's handler before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AndroidPermissionActivity permissionScreenAsked() {
		// setup creates the screen, which shows its explanation dialog at once.
		return permissionScreenAsked(Robolectric.buildActivity(AndroidPermissionActivity.class).setup());
	}

	private AndroidPermissionActivity permissionScreenAsked(ActivityController<AndroidPermissionActivity> screen) {
		AndroidPermissionActivity a = screen.get();
		assertEquals("Permission Request", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Only the positive button starts the request, for all three permissions at once.
		click(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(SCREEN_PERMISSIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
		return a;
	}

	private static void assertResult(Activity a, boolean result) {
		assertTrue(a.isFinishing());
		assertEquals(10, shadowOf(a).getResultCode());
		// The default passed is the opposite of the expected value, so a missing extra fails too.
		assertEquals(result, shadowOf(a).getResultIntent().getBooleanExtra("result", !result));
	}

	@Test
	public void permissionScreenAllGrantedReturnsTrue() {
		AndroidPermissionActivity a = permissionScreenAsked();
		// 0 is PackageManager.PERMISSION_GRANTED for each of the three.
		answer(a, 10, SCREEN_PERMISSIONS, 0, 0, 0);
		assertResult(a, true);
	}

	@Test
	public void permissionScreenInterruptedRecreatedOrAlreadyGrantedStillAnswers() {
		AndroidPermissionActivity a = permissionScreenAsked();
		// An interrupted request finishes the screen with false.
		answer(a, 10, new String[0]);
		assertResult(a, false);

		ActivityController<AndroidPermissionActivity> screen = Robolectric.buildActivity(AndroidPermissionActivity.class).setup();
		permissionScreenAsked(screen);
		// Recreating between request and reply must keep the pending request, so the new instance
		// takes the reply and returns true.
		screen.recreate();
		answer(screen.get(), 10, SCREEN_PERMISSIONS, 0, 0, 0);
		assertResult(screen.get(), true);

		shadowOf(app).grantPermissions(SCREEN_PERMISSIONS);
		a = Robolectric.buildActivity(AndroidPermissionActivity.class).setup().get();
		// With all three granted beforehand, the dialog still shows, and its positive button
		// finishes the screen with true.
		click(DialogInterface.BUTTON_POSITIVE);
		assertResult(a, true);
	}

	@Test
	public void permissionScreenRetriesDeniedThenDeclineReturnsFalse() {
		AndroidPermissionActivity a = permissionScreenAsked();
		rationale(Manifest.permission.RECORD_AUDIO, true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// RECORD_AUDIO is denied with rationale true and the others are granted. The dialog's
		// retry must request only RECORD_AUDIO and keep the screen open; a second denial and the
		// negative button give false.
		answer(a, 10, SCREEN_PERMISSIONS, PackageManager.PERMISSION_DENIED, 0, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
		assertFalse(a.isFinishing());
		answer(a, 10, new String[]{Manifest.permission.RECORD_AUDIO}, PackageManager.PERMISSION_DENIED);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertResult(a, false);
	}

	@Test
	public void permissionScreenBlockedOpensSettingsAndReturnsFalse() {
		AndroidPermissionActivity a = permissionScreenAsked();
		rationale(Manifest.permission.READ_PHONE_STATE, true);
		// READ_PHONE_STATE is denied with rationale, and WRITE_EXTERNAL_STORAGE is denied without
		// rationale, so it counts as blocked.
		answer(a, 10, SCREEN_PERMISSIONS, 0, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
		// Lists the denied ones up to the blocked one, each once.
		assertEquals(AndroidPermissionActivity.sorryContent + AndroidPermissionActivity.imeiContent
				+ "- Storage: Required to install and load critical game resources.\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// The settings screen is started from the plug-in activity, not from this screen, so it is
		// read from plugin's shadow.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(plugin).getNextStartedActivity().getAction());
		assertResult(a, false);
	}
}
