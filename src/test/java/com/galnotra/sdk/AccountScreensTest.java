/*
 * Robolectric tests that drive the SDK's account screens through the Unity bridge against a server
 * on the custom host. Each test points ApiEndpoints at that host, clears the messages UnityPlayer
 * recorded, creates AndroidPlugin and calls SdkInit. It then triggers screens with
 * CallJavaBridgeFun and walks them with next(). Results are read back with await, which polls the
 * recorded Unity messages while running the main looper, since the SDK answers from background
 * threads. Accounts are registered directly with the server through the runtime's HttpsEngine,
 * under a name unique to each test instance.
 */
package com.galnotra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import com.galnotra.sdk.BroadcastActions.ApiEndpoints;
import com.galnotra.sdk.abroad.activity.BindActivity;
import com.galnotra.sdk.abroad.activity.LoginActivity;
import com.galnotra.sdk.abroad.activity.RegisterActivity;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.common.constant.LoginType;
import com.unity3d.player.UnityPlayer;

import csec.changit.com.uandroidlib.AndroidPlugin;
import csec.changit.com.uandroidlib.SdkJavaBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** StartLogin, switch/bind, the login, register, auto-login and bind screens, title back; needs the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * nanoTime makes the name new for each test, since registerAtServer expects error 0 and the
	 * server refuses a name it already has.
	 */
	private final String name = "u" + System.nanoTime();

	@Before
	public void start() {
		ApiEndpoints.customHost = "localhost";
		ApiEndpoints.customHostEnabled = true;
		UnityPlayer.messages.clear();
		Robolectric.buildActivity(AndroidPlugin.class).setup();
		SdkJavaBridge.CallJavaBridgeFun("SdkInit", "{}");
		// Drains every start recorded so far, such as AndroidPermissionActivity from
		// AndroidPlugin.onCreate, so next() returns only screens the test itself opened.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
	}

	@After
	public void stop() {
		// Turns the custom host off so the static setting does not reach tests in other classes.
		ApiEndpoints.customHost = null;
		ApiEndpoints.customHostEnabled = false;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity started last, created and shown. */
	private Activity next() throws Exception {
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The intent is passed on so its extras reach the new screen, and setup runs it through
		// create, start and resume. With no started activity the intent is null and this throws.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private void fill(Activity screen, String account, String pass) {
		((EditText) screen.findViewById(R.id.et_account)).setText(account);
		((EditText) screen.findViewById(R.id.et_password)).setText(pass);
	}

	/** Takes the next message Unity got by the method, waiting for the SDK's background work. */
	private JSONObject await(String method) throws Exception {
		// Polls up to 500 rounds of 20 ms, about ten seconds. Each round first idles the main
		// looper so posted callbacks can add their messages.
		for (int i = 0; i < 500; i++) {
			idle();
			// The list is locked because SDK threads may add to it while it is scanned; entry 1 is
			// the method and entry 2 its JSON.
			synchronized (UnityPlayer.messages) {
				for (Iterator<String[]> it = UnityPlayer.messages.iterator(); it.hasNext();) {
					String[] m = it.next();
					if (m[1].equals(method)) {
						// Removing the match lets a later await for the same method get the next
						// message instead.
						it.remove();
						return new JSONObject(m[2]);
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("Unity got no " + method);
	}

	private JSONObject post(String path, String... keyValues) throws Exception {
		Map<String, String> params = new HashMap<>();
		// keyValues is read in pairs, so post(path, "a", "1") sends {a=1}.
		for (int i = 0; i < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		return SDKRuntime.getInstance().getHttpsEngine().post(path, params);
	}

	private void registerAtServer(String account) throws Exception {
		assertEquals(0, post(ApiEndpoints.PATH_REGISTER, "type", "1", "player_id", account, "pass", "pw").getInt("error"));
	}

	/** StartLogin without a saved account; logs name in on the login screen and returns Unity's data. */
	private JSONObject loginNew() throws Exception {
		// The first next() is the auto-login screen, which finds no saved account and starts the
		// login screen taken by the second.
		registerAtServer(name);
		SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
		assertTrue(next() instanceof CommonAutoLoginActivity);
		Activity login = next();
		fill(login, name, "pw");
		login.findViewById(R.id.btn_login).performClick();
		JSONObject finish = await("onLoginFinish");
		assertTrue(finish.getBoolean("bSuccess"));
		return finish;
	}

	@Test
	public void newAccountRegistersBehindProtocolAndLogsIn() throws Exception {
		SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
		next();
		LoginActivity login = (LoginActivity) next();
		// Tapping register before the protocol box is checked starts nothing and only shows the
		// agree toast.
		login.findViewById(R.id.tv_register).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.lilith_sdk_abroad_notice_agree_protocol), ShadowToast.getTextOfLatestToast());
		LoginActivity.getProtocolView(login).setChecked(true);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = (RegisterActivity) next();
		fill(register, name, "pw");
		register.findViewById(R.id.btn_register).performClick();
		JSONObject finish = await("onLoginFinish");
		assertTrue(finish.getBoolean("bSuccess"));
		// data holds the uid first, checked to be above 100000, and a non-empty string second.
		assertTrue(finish.getJSONArray("data").getLong(0) > 100000);
		assertFalse(finish.getJSONArray("data").getString(1).isEmpty());
		assertTrue(register.isFinishing() && login.isFinishing());
	}

	@Test
	public void wrongPasswordGivesServersCodeAndStays() throws Exception {
		registerAtServer(name);
		SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
		next();
		LoginActivity login = (LoginActivity) next();
		fill(login, name, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		JSONObject finish = await("onLoginFinish");
		assertFalse(finish.getBoolean("bSuccess"));
		// The server's error code comes through as the first data element, and the login screen
		// stays open behind a dialog.
		assertEquals(102, finish.getJSONArray("data").getInt(0));
		assertFalse(login.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void secondStartLoginLogsInByItself() throws Exception {
		long uid = loginNew().getJSONArray("data").getLong(0);
		SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
		// With the user still current, the auto-login screen answers Unity itself and finishes.
		Activity auto = next();
		assertEquals(uid, await("onLoginFinish").getJSONArray("data").getLong(0));
		assertTrue(auto.isFinishing());
		// After a restart only the saved account is left.
		((ConfigStore) SDKRuntime.getInstance().getManager(0)).setUser(null);
		SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
		next();
		assertEquals(uid, await("onLoginFinish").getJSONArray("data").getLong(0));
		// No login screen follows, because the saved account alone was enough.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Set by upgradeDialog so a test can check that the auto-login screen finishes;
	 * rejectedSavedAccountOpensLoginScreen uses a local of the same name.
	 */
	private Activity auto;

	@Test
	public void rejectedSavedAccountOpensLoginScreen() throws Exception {
		((LoginService) SDKRuntime.getInstance().getService(1)).saveLogin(1, "stale", LoginType.TYPE_LILITH);
		((ConfigStore) SDKRuntime.getInstance().getManager(0)).setUser(null);
		// The saved login was never issued by the server and the current user is cleared, so
		// StartLogin has to try it and fail.
		SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
		Activity auto = next();
		// Waits up to about ten seconds for the auto-login screen to give up before expecting the
		// login screen it opens.
		for (int i = 0; i < 500 && !auto.isFinishing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(next() instanceof LoginActivity);
	}

	/** The SDK's screens take the orientation SdkInit set; with none set they keep the default. */
	@Test
	public void screensTakeTheOrientationSdkInitSet() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, Robolectric.buildActivity(LoginActivity.class).setup().get().getRequestedOrientation());
		// Removing the key from the runtime's outerConfig changes only screens built afterwards.
		SDKRuntime.getInstance().outerConfig.remove("orientation");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, Robolectric.buildActivity(LoginActivity.class).setup().get().getRequestedOrientation());
	}

	/** Auto-login after a restart, up to the upgrade dialog. */
	private SdkDialog upgradeDialog() throws Exception {
		// The dialog shown before is remembered, so the loop waits for a new SdkDialog rather than
		// returning an old one.
		Object before = ShadowDialog.getLatestDialog();
		((ConfigStore) SDKRuntime.getInstance().getManager(0)).setUser(null);
		SdkJavaBridge.CallJavaBridgeFun("StartLogin", "{}");
		auto = next();
		for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == before || !(ShadowDialog.getLatestDialog() instanceof SdkDialog)); i++) {
			Thread.sleep(20);
			idle();
		}
		return (SdkDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void upgradeNoticeOffersRedirectExitAndProceed() throws Exception {
		loginNew();
		// The _set_upgrade call makes the server attach an upgrade notice to later logins. The
		// finally block clears it with an empty url so other tests log in normally.
		post("/_set_upgrade", "url", "https://store.example/game", "msg", "New version");
		try {
			SdkDialog dialog = upgradeDialog();
			// button1 opens the url with ACTION_VIEW and keeps the dialog up; button3 then goes on
			// with the login.
			dialog.findViewById(android.R.id.button1).performClick();
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("https://store.example/game", view.getDataString());
			assertTrue(dialog.isShowing());
			dialog.findViewById(android.R.id.button3).performClick();
			assertTrue(await("onLoginFinish").getBoolean("bSuccess"));

			dialog = upgradeDialog();
			// button2 closes the dialog and finishes the auto-login screen.
			dialog.findViewById(android.R.id.button2).performClick();
			idle();
			assertFalse(dialog.isShowing());
			assertTrue(auto.isFinishing());
		} finally {
			post("/_set_upgrade", "url", "");
		}
	}

	@Test
	public void bindThenSwitchReachUnity() throws Exception {
		long uid = loginNew().getJSONArray("data").getLong(0);
		SdkJavaBridge.CallJavaBridgeFun("SwitchOrBindAccount", "{}");
		BindActivity bind = (BindActivity) next();
		// Binding a new name keeps the uid of the logged-in account.
		fill(bind, name + "b", "pw2");
		bind.findViewById(R.id.btn_bind).performClick();
		JSONObject bound = await("onBindOrSwitchAccountFinish");
		assertEquals("Bind", bound.getString("callbackType"));
		assertTrue(bound.getBoolean("bSuccess"));
		assertEquals(uid, bound.getLong("appUid"));

		registerAtServer(name + "c");
		SdkJavaBridge.CallJavaBridgeFun("SwitchOrBindAccount", "{}");
		bind = (BindActivity) next();
		fill(bind, name + "c", "pw");
		bind.findViewById(R.id.btn_bind).performClick();
		// A name already registered can't be bound, but the same screen can switch to it. The
		// switch gives a different uid, which becomes LoginService's current user.
		JSONObject taken = await("onBindOrSwitchAccountFinish");
		assertFalse(taken.getBoolean("bSuccess"));
		bind.findViewById(R.id.btn_switch).performClick();
		JSONObject switched = await("onBindOrSwitchAccountFinish");
		assertEquals("Switch", switched.getString("callbackType"));
		assertTrue(switched.getBoolean("bSuccess"));
		assertNotEquals(uid, switched.getLong("appUid"));
		assertEquals(switched.getLong("appUid"), LoginService.getCurrentUser().getAppUid());
	}

	@Test
	public void registerErrorsShowTheirMessages() throws Exception {
		registerAtServer(name);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, name, "pw");
		register.findViewById(R.id.btn_register).performClick();
		// Registering a name the server already has shows err_user_registered, and the loop waits
		// for that toast.
		for (int i = 0; i < 500 && !app.getString(R.string.lilith_sdk_abroad_err_user_registered).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(app.getString(R.string.lilith_sdk_abroad_err_user_registered), ShadowToast.getTextOfLatestToast());
		assertFalse(RegisterActivity.getLoadingDialog(register).isShowing());
		// The login after a register failing with 113 shares the message of 102.
		new RegisterLoginCallback(register).onEvent(new Object[] {HttpsEngine.EVENT_RESPONSE, 1, false, new HashMap<String, String>(), new JSONObject("{\"error\":113}")});
		// The response handed to RegisterLoginCallback above carries error 113 and needs no
		// server; the register screen stays open afterwards.
		assertEquals(app.getString(R.string.lilith_sdk_abroad_err_verify_login), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void titleBackClosesAndLoginBackAsksToExit() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The title back button simply finishes the register screen. On the login screen it first
		// asks through an AlertDialog, and only that dialog's positive button finishes the screen.
		register.findViewById(R.id.ib_back).performClick();
		assertTrue(register.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ib_back).performClick();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(login.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(login.isFinishing());
	}
}
