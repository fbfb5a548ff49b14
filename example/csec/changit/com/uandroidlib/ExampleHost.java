package csec.changit.com.uandroidlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnotra.sdk.BroadcastActions;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Unity's part of the game, run under Robolectric: starts the app and AndroidPlugin, then runs the
 * script named by -Dscript. A line is a bridge call `Func json`, or a user step: `click id`,
 * `type id text`, `back`, `result requestCode resultCode [extras json]`, `permission code
 * granted|denied`, `rationale permission true|false`, `call Class.method [arg]`. After each step it
 * prints what Unity received and the screen (and dialog) shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	private final Application app = RuntimeEnvironment.getApplication();
	/** Shown activities, the top last; each with the request code it was started with. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>();
	private int seen;

	@Test
	public void run() throws Exception {
		BroadcastActions.ApiEndpoints.customHost = "localhost";
		BroadcastActions.ApiEndpoints.customHostEnabled = true;
		UnityPlayer.print = false;
		screens.add(Robolectric.buildActivity(AndroidPlugin.class).setup());
		codes.add(-1);
		System.out.println("> (start)");
		report();
		for (String line : Files.readAllLines(Paths.get(Objects.requireNonNull(System.getProperty("script"), "run with -Dscript=<file>")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try {
				step(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
			} catch (Throwable e) {
				System.out.println("  error: " + e);
			}
			report();
		}
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private void step(String cmd, String arg) throws Exception {
		String[] a = arg.split("\\s+", 3);
		Dialog dialog = dialog();
		switch (cmd) {
			case "click":
				view(dialog, a[0]).performClick();
				break;
			case "type":
				((TextView) view(dialog, a[0])).setText(a.length > 1 ? arg.substring(a[0].length()).trim() : "");
				break;
			case "back":
				if (dialog != null)
					dialog.onBackPressed();
				else
					top().onBackPressed();
				break;
			case "result":
				Intent data = new Intent();
				if (a.length > 2) {
					JSONObject extras = new JSONObject(a[2]);
					for (Iterator<String> k = extras.keys(); k.hasNext(); ) {
						String key = k.next();
						Object v = extras.get(key);
						if (v instanceof Boolean) data.putExtra(key, (Boolean) v);
						else if (v instanceof Integer) data.putExtra(key, (Integer) v);
						else data.putExtra(key, String.valueOf(v));
					}
				}
				shadowOf(top()).callOnActivityResult(Integer.parseInt(a[0]), Integer.parseInt(a[1]), data);
				break;
			case "permission":
				permission(Integer.parseInt(a[0]), "granted".equals(a[1]));
				break;
			case "rationale":
				shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(a[0], Boolean.parseBoolean(a[1]));
				break;
			case "call":
				call(a[0], arg.substring(a[0].length()).trim());
				break;
			default:
				SdkJavaBridge.CallJavaBridgeFun(cmd, arg);
		}
	}

	private View view(Dialog dialog, String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0)
			id = app.getResources().getIdentifier(idName, "id", "android");
		View v = dialog != null ? dialog.findViewById(id) : null;
		v = v != null ? v : top().findViewById(id);
		if (v == null) { // a button made in code has no id name: found by its exact text instead
			ArrayList<View> found = new ArrayList<>();
			top().getWindow().getDecorView().findViewsWithText(found, idName.replace('_', ' '), View.FIND_VIEWS_WITH_TEXT);
			for (View f : found)
				v = f instanceof TextView && ((TextView) f).getText().toString().equals(idName.replace('_', ' ')) ? f : v;
		}
		if (v == null)
			throw new IllegalArgumentException("no view " + idName);
		return v;
	}

	/** Answers the newest permission request with this code, on whichever screen made it. */
	private void permission(int code, boolean granted) {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity activity = screens.get(i).get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request == null || request.requestCode != code)
				continue;
			int[] results = new int[request.requestedPermissions.length];
			for (int j = 0; j < results.length; j++)
				results[j] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			if (granted)
				shadowOf(app).grantPermissions(request.requestedPermissions);
			else
				shadowOf(app).denyPermissions(request.requestedPermissions);
			Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
			shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, data);
			return;
		}
		throw new IllegalArgumentException("no permission request " + code);
	}

	/**
	 * A public static of the plug-in by its simple class name, or of a stand-in by its full name (a
	 * player's action on an outside service), with no argument or one.
	 */
	private void call(String target, String arg) throws Exception {
		int dot = target.lastIndexOf('.');
		String name = target.substring(0, dot);
		Class<?> c = Class.forName(name.contains(".") ? name : getClass().getPackage().getName() + "." + name);
		for (Method m : c.getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			if (!m.getName().equals(target.substring(dot + 1)) || p.length != (arg.isEmpty() ? 0 : 1) || (p.length == 1 && !p[0].isPrimitive() && p[0] != String.class))
				continue;
			m.setAccessible(true);
			Object v = p.length == 0 ? m.invoke(null) : m.invoke(null, p[0] == String.class ? arg : p[0] == int.class ? Integer.valueOf(arg) : p[0] == long.class ? (Object) Long.valueOf(arg) : Boolean.valueOf(arg));
			if (m.getReturnType() != void.class)
				System.out.println("  returns: " + (v instanceof String[] ? String.join(", ", (String[]) v) : v instanceof byte[] ? ((byte[]) v).length + " bytes" : v));
			return;
		}
		throw new NoSuchMethodException(target);
	}

	/** The newest dialog shown by the top screen. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && c == top())
				return shown.get(i);
		}
		return null;
	}

	/** Runs posted and background work, follows started and finished screens, prints the news. */
	private void report() throws Exception {
		for (int quiet = 0, i = 0; quiet < 3 && i < 100; i++) {
			int before = UnityPlayer.messages.size() + screens.size();
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			Thread.sleep(50);
			quiet = before == UnityPlayer.messages.size() + screens.size() ? quiet + 1 : 0;
		}
		for (; seen < UnityPlayer.messages.size(); seen++) {
			String[] m = UnityPlayer.messages.get(seen);
			System.out.println("  unity: " + m[0] + " " + m[1] + " " + m[2]);
		}
		Dialog d = dialog();
		System.out.println("  screen: " + top().getClass().getSimpleName() + (d != null ? ", dialog " + d.getClass().getSimpleName() + " \"" + shadowOf(d).getTitle() + "\"" : ""));
	}

	@SuppressWarnings("unchecked")
	private void follow() throws Exception {
		for (int i = screens.size() - 1; i > 0; i--) {
			Activity done = screens.get(i).get();
			if (!done.isFinishing())
				continue;
			screens.remove(i).pause().stop().destroy();
			int code = codes.remove(i);
			if (code >= 0) {
				Intent data = shadowOf(done).getResultIntent();
				System.out.println("  result " + code + " to " + screens.get(i - 1).get().getClass().getSimpleName() + ": " + shadowOf(done).getResultCode() + " " + (data != null ? data.getExtras() : ""));
				shadowOf(screens.get(i - 1).get()).callOnActivityResult(code, shadowOf(done).getResultCode(), data);
			}
			if (i == screens.size())
				screens.get(i - 1).restart().resume();
		}
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			if (next.intent.getComponent() == null) {
				String[] asked = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
				System.out.println("  started: " + next.intent.getAction() + " " + (asked != null ? String.join(", ", asked) + " (code " + next.requestCode + ")" : next.intent.getData()));
				continue;
			}
			screens.get(screens.size() - 1).pause().stop();
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
			screens.add(Robolectric.buildActivity(c, next.intent).setup());
			codes.add(next.requestCode);
		}
	}
}
