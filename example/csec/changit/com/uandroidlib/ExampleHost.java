/*
 * Runs the game flow as one Robolectric test. run starts the plug-in activity, hands each script
 * line to step, and calls report after every step. report pumps the main looper and the SDK's
 * executor until nothing changes, then calls follow to keep screens in step with started and
 * finished activities, and prints what is new. step finds views through view, which looks in the
 * dialog, then the top screen, then by text. screens and codes are parallel lists: index i of
 * codes holds the request code that screen i was started with.
 */
package csec.changit.com.uandroidlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.galnotra.sdk.BroadcastActions;
import com.galnotra.sdk.base.SDKRuntime;
import com.google.android.vending.expansion.downloader.Helpers;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Unity's part of the game, run under Robolectric: starts the app and AndroidPlugin, then runs the
 * script named by -Dscript. A line is a bridge call `Func json`, or a user step: `click id`,
 * `type id text`, `back`, `result requestCode resultCode [extras json]`, `permission code
 * granted|denied`, `rationale permission true|false`, `call Class.method [args]`, or a device step:
 * `storage totalMiB freeMiB`, `obb zipFile`. After each step it prints what Unity received, the
 * toasts and the screen (and dialog) shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	private final Application app = RuntimeEnvironment.getApplication();
	/** Shown activities, the top last; each with the request code it was started with. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * A negative code, such as the first screen's -1, means the screen was not started for a
	 * result, so follow sends nothing back when it finishes.
	 */
	private final List<Integer> codes = new ArrayList<>();
	/**
	 * How many UnityPlayer.messages report has printed already; each message is printed once.
	 */
	private int seen;
	private int toastsSeen;

	@Test
	public void run() throws Exception {
		// Set before the first activity is built, so anything it does while starting already sees
		// these values.
		BroadcastActions.ApiEndpoints.customHost = "localhost";
		BroadcastActions.ApiEndpoints.customHostEnabled = true;
		UnityPlayer.print = false;
		screens.add(Robolectric.buildActivity(AndroidPlugin.class).setup());
		codes.add(-1);
		System.out.println("> (start)");
		report();
		// The whole script is read at once; without -Dscript this fails with the given message
		// before any step runs.
		for (String line : Files.readAllLines(Paths.get(Objects.requireNonNull(System.getProperty("script"), "run with -Dscript=<file>")))) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped, with no report after them.
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try {
				// The first word is the command and the rest of the line, trimmed, is its
				// argument: "type email a b" gives "type" and "email a b". A line without a space
				// gets an empty argument.
				step(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
			} catch (Throwable e) {
				// Any failure, assertions included, is printed and the script goes on; report
				// still runs, so the state after the failed step is shown.
				System.out.println("  error: " + e);
			}
			report();
		}
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private void step(String cmd, String arg) throws Exception {
		// At most three parts, the last keeping its spaces, so the extras JSON of a result line
		// stays whole in a[2].
		String[] a = arg.split("\\s+", 3);
		// Taken before the step runs, so click, type and back act on the dialog that was showing
		// then.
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
				// Booleans and ints keep their type; anything else goes in as text, so 1.5 becomes
				// "1.5".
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
				// Given to the top screen directly; no screen is started or finished.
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
			case "storage": // external storage mounted; it and the data folder report these sizes (MiB)
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				// Sizes in MiB become StatFs block counts. With a block size of 4096, one MiB is
				// 256 blocks, so "storage 100 20" gives 25600 total and 5120 free.
				int blocksPerMib = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE, total = Integer.parseInt(a[0]) * blocksPerMib, free = Integer.parseInt(a[1]) * blocksPerMib;
				for (File f : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()})
					ShadowStatFs.registerStats(f, total, free, free);
				break;
			case "obb": // the zip where Google Play's download puts the main OBB
				// The path is where the expansion downloader's Helpers put the plug-in's OBB file
				// for the top activity. The folder is made first because Files.copy creates none.
				File obb = new File(Helpers.generateSaveFileName(top(), AndroidPluginTools.getObbFileName()));
				obb.getParentFile().mkdirs();
				// The zip path is resolved against the cwd property. Without that property it
				// resolves against the working directory, and an absolute path is used as given.
				Files.copy(Paths.get(System.getProperty("cwd", "")).resolve(arg), obb.toPath(), StandardCopyOption.REPLACE_EXISTING);
				break;
			default:
				// Any other first word names a bridge function, and the rest of the line is its
				// JSON.
				SdkJavaBridge.CallJavaBridgeFun(cmd, arg);
		}
	}

	private View view(Dialog dialog, String idName) {
		// The id name is looked up in the app's package first, then among the platform's ids such
		// as an AlertDialog's buttons; getIdentifier gives 0 when the name is missing.
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0)
			id = app.getResources().getIdentifier(idName, "id", "android");
		View v = dialog != null ? dialog.findViewById(id) : null;
		v = v != null ? v : top().findViewById(id);
		if (v == null) { // a button made in code has no id name: found by its exact text instead
			ArrayList<View> found = new ArrayList<>();
			// Underscores stand for spaces. findViewsWithText also matches parts of texts in any
			// case, so the loop keeps only an exact match, the last one if there are several. Only
			// the top screen's window is searched.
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
		// The newest screen is tried first, so it wins when two screens used the same code. Only
		// each screen's last request is looked at.
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity activity = screens.get(i).get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request == null || request.requestCode != code)
				continue;
			int[] results = new int[request.requestedPermissions.length];
			for (int j = 0; j < results.length; j++)
				results[j] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			// The application's permission state is changed as well, so later permission checks
			// agree with this answer.
			if (granted)
				shadowOf(app).grantPermissions(request.requestedPermissions);
			else
				shadowOf(app).denyPermissions(request.requestedPermissions);
			Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
			// Sent the way the platform delivers permission answers, so the activity's
			// onRequestPermissionsResult runs.
			shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, data);
			return;
		}
		throw new IllegalArgumentException("no permission request " + code);
	}

	/**
	 * A public static of the plug-in by its simple class name, or of a stand-in by its full name (a
	 * player's action on an outside service), with space-separated arguments (`_` for a space)
	 * taken as its parameter types; a Context parameter gets the Unity activity. The billing
	 * stand-in is not called: only a test may set it paid.
	 */
	private void call(String target, String arg) throws Exception {
		// Class and method are split at the last dot: "Foo.bar" is class Foo in this test's
		// package, and "a.b.C.m" is a full class name.
		int dot = target.lastIndexOf('.');
		String name = target.substring(0, dot);
		Class<?> c = Class.forName(name.contains(".") ? name : getClass().getPackage().getName() + "." + name);
		if (c == IInAppBillingService.class)
			throw new IllegalArgumentException("the billing stand-in answers unpaid; only a test may set it paid");
		// With no arguments, only methods whose parameters are all Context can match.
		String[] args = arg.isEmpty() ? new String[0] : arg.split("\\s+");
		// Overloads are tried in getMethods order. The first whose parameter types parse every
		// word, and use them all, is called; a Context parameter takes no word.
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(target.substring(dot + 1)))
				continue;
			Class<?>[] p = m.getParameterTypes();
			Object[] values = new Object[p.length];
			int n = 0;
			try {
				for (int j = 0; j < p.length; j++)
					values[j] = p[j] == Context.class ? AndroidPlugin.getUnityActivity_() : value(p[j], args[n++].replace('_', ' '));
			} catch (RuntimeException e) { // too few arguments, or not of this overload's types
				continue;
			}
			// Unused words rule this overload out, so "call X.m 1 2" skips m(int).
			if (n != args.length)
				continue;
			// getMethods gives only public methods, but their class may not be public, and then
			// invoking from this package needs this.
			m.setAccessible(true);
			Object v = m.invoke(null, values);
			if (m.getReturnType() != void.class)
				System.out.println("  returns: " + (v instanceof String[] ? String.join(", ", (String[]) v) : v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v));
			return;
		}
		throw new NoSuchMethodException(target);
	}

	/**
	 * A word that does not parse throws a RuntimeException, which makes call try the next
	 * overload. Boolean.valueOf never fails: anything but "true" in any case is false. The String
	 * case also covers Object and CharSequence parameters.
	 */
	private static Object value(Class<?> type, String text) {
		if (type == int.class)
			return Integer.valueOf(text);
		if (type == long.class)
			return Long.valueOf(text);
		if (type == boolean.class)
			return Boolean.valueOf(text);
		if (type.isAssignableFrom(String.class))
			return text;
		throw new IllegalArgumentException(type.getName());
	}

	/** The newest dialog shown by the top screen. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			// Context wrappers around the dialog's context are unwrapped down to its Activity.
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			// Dismissed dialogs and dialogs of lower screens are skipped.
			if (shown.get(i).isShowing() && c == top())
				return shown.get(i);
		}
		return null;
	}

	/**
	 * Runs posted work, the main looper's clock running on to the work posted for the next few
	 * seconds, and waits for the SDK's running requests and other background work; follows
	 * started and finished screens, prints the news.
	 */
	private void report() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long until = SystemClock.uptimeMillis() + 5000;
		// The loop ends after three quiet rounds in a row, or after 200 rounds; each waiting round
		// sleeps 50 ms.
		for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
			// A new Unity message or a screen change makes the round count as not quiet.
			int before = UnityPlayer.messages.size() + screens.size();
			main.idle();
			follow();
			// Zero when nothing is scheduled, which is why due needs next > 0.
			long next = main.getNextScheduledTaskTime().toMillis();
			boolean busy = SDKRuntime.getInstance().getThreadManager().getExecutor().getActiveCount() > 0;
			boolean due = next > 0 && next <= until;
			// The clock only jumps ahead while no SDK request is running, so a posted timeout
			// cannot fire before the running request answers.
			if (due && !busy)
				main.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
			else
				Thread.sleep(50);
			quiet = !busy && !due && before == UnityPlayer.messages.size() + screens.size() ? quiet + 1 : 0;
		}
		for (; seen < UnityPlayer.messages.size(); seen++) {
			String[] m = UnityPlayer.messages.get(seen);
			System.out.println("  unity: " + m[0] + " " + m[1] + " " + m[2]);
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		Dialog d = dialog();
		System.out.println("  screen: " + top().getClass().getSimpleName() + (d != null ? ", dialog " + d.getClass().getSimpleName() + " " + shown(d) : ""));
	}

	/** "title" and message of an AlertDialog; of another dialog (an SdkDialog) its texts, the title first. */
	private static String shown(Dialog d) {
		if (d instanceof AlertDialog) {
			ShadowAlertDialog alert = shadowOf((AlertDialog) d);
			return "\"" + alert.getTitle() + "\"" + (alert.getMessage() != null ? " " + alert.getMessage() : "");
		}
		List<String> texts = new ArrayList<>();
		texts(d.getWindow().getDecorView(), texts);
		// The first text is taken as the title: texts "Error" and "Try again" print "Error" in
		// quotes, then Try again. With no texts it prints a pair of empty quotes.
		return "\"" + (texts.isEmpty() ? "" : texts.remove(0)) + "\"" + (texts.isEmpty() ? "" : " " + String.join(" ", texts));
	}

	/** The texts of the shown text views below v that have one, buttons aside. */
	private static void texts(View v, List<String> texts) {
		// A view that is not visible is skipped, together with everything under it.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).length() > 0)
			texts.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), texts);
	}

	@SuppressWarnings("unchecked")
	private void follow() throws Exception {
		// Walks from the top down to index 1, so the first screen is never removed, and each
		// removal leaves the lower indexes valid.
		for (int i = screens.size() - 1; i > 0; i--) {
			Activity done = screens.get(i).get();
			if (!done.isFinishing())
				continue;
			screens.remove(i).pause().stop().destroy();
			int code = codes.remove(i);
			// Activity.startActivity goes through startActivityForResult with -1, so only screens
			// started for a result send one back to the screen below.
			if (code >= 0) {
				Intent data = shadowOf(done).getResultIntent();
				System.out.println("  result " + code + " to " + screens.get(i - 1).get().getClass().getSimpleName() + ": " + shadowOf(done).getResultCode() + " " + (data != null ? data.getExtras() : ""));
				shadowOf(screens.get(i - 1).get()).callOnActivityResult(code, shadowOf(done).getResultCode(), data);
			}
			// The screen below comes back to the front only when the removed screen was on top.
			// With screens A, B, C and only B finishing, A gets B's result and C stays in front.
			if (i == screens.size())
				screens.get(i - 1).restart().resume();
		}
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			// Intents without a component, such as permission requests or ones meant for other
			// apps, are only printed.
			if (next.intent.getComponent() == null) {
				String[] asked = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
				System.out.println("  started: " + next.intent.getAction() + " " + (asked != null ? String.join(", ", asked) + " (code " + next.requestCode + ")" : next.intent.getData()));
				continue;
			}
			// The current top screen is paused and stopped before the new screen is built in front
			// of it.
			screens.get(screens.size() - 1).pause().stop();
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
			screens.add(Robolectric.buildActivity(c, next.intent).setup());
			codes.add(next.requestCode);
		}
	}
}
