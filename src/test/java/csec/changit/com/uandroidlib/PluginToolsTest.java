/*
 * Checks AndroidPluginTools' static helpers once an AndroidPlugin has started. It covers device
 * info and manifest meta-data, finding, reading and unpacking the main expansion (OBB) zip, and
 * the hand-over to the downloader when the zip is missing. Each test marks external storage
 * mounted, takes the path Helpers gives for the main OBB, and resets the static _unzipFailed flag,
 * which would otherwise carry over between tests. writeObb puts a zip at that path; unzip starts
 * the asynchronous unpack and polls for its marker file.
 */
package csec.changit.com.uandroidlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.Helpers;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** AndroidPluginTools on the started plug-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AndroidPlugin plugin;
	private File obb;

	@Before
	public void start() {
		plugin = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Helpers.generateSaveFileName gives the path the tools look in, so writing here makes
		// hasObb true.
		obb = new File(Helpers.generateSaveFileName(plugin, AndroidPluginTools.getObbFileName()));
		AndroidPluginTools._unzipFailed = false;
	}

	/** Writes the main OBB: a "data/" folder entry, then the given file entries. */
	private void writeObb(String... names) throws Exception {
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("data/"));
			for (String name : names) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes("UTF-8"));
			}
		}
	}

	/** Unzips into a fresh folder and waits for the task's marker file. */
	private File unzip() throws Exception {
		File out = tmp.newFolder();
		String outputPath = out.getPath() + "/";
		AndroidPluginTools.UnzipObbFile(outputPath);
		// 500 tries of 10 ms wait about 5 seconds; each try idles the main looper in case the
		// unpack posts work there.
		for (int i = 0; i < 500 && !AndroidPluginTools.checkObbUnpacked(outputPath); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(AndroidPluginTools.checkObbUnpacked(outputPath));
		return out;
	}

	@Test
	public void deviceInfoAndMetaData() throws Exception {
		JSONObject info = new JSONObject(AndroidPluginTools.GetDeviceInfo());
		assertEquals(plugin.getPackageName(), info.getString("pack_name"));
		assertEquals("android", info.getString("os_type"));
		// Values from the test app's manifest: version 1.0.1 and game id 1001.
		assertEquals("1.0.1", info.getString("app_version"));
		assertEquals(LilithSDKManager.open_id, info.getLong("open_id"));
		assertEquals("1001", AndroidPluginTools.GetMetaData("lilith_sdk_game_id"));
		// An absent meta-data key reads as "0", not null.
		assertEquals("0", AndroidPluginTools.GetMetaData("no_such_key"));
	}

	@Test
	public void obbIsFoundReadAndUnzippedWithProgress() throws Exception {
		String[] names = new String[60];
		for (int i = 0; i < names.length; i++)
			names[i] = "data/f" + i + ".txt";
		// A file in a folder that has no entry of its own.
		names[59] = "data/sub/f59.txt";
		writeObb(names);
		assertTrue(AndroidPluginTools.hasObb());
		assertTrue(AndroidPluginTools.hasObb(obb.lastModified()));
		// The check passes with the file's own modified time but fails with a time one second
		// earlier.
		assertFalse(AndroidPluginTools.hasObb(obb.lastModified() - 1000));
		assertArrayEquals(new String[]{obb.getPath()}, AndroidPluginTools.getAPKExpansionFiles());
		// LoadObbFile reads one entry by its path inside the zip; writeObb stores each name as
		// that entry's content.
		assertEquals("data/f7.txt", new String(AndroidPluginTools.LoadObbFile("data/f7.txt"), "UTF-8"));
		File out = unzip();
		assertFalse(AndroidPluginTools.GetObbUnzipFailed());
		// 60 entries of the assumed 3000 make 2 percent.
		assertEquals(2, AndroidPluginTools.GetObbUnzipProgress());
		assertTrue(new File(out, "data/sub/f59.txt").isFile());
	}

	@Test
	public void entryOutsideTheFolderFailsTheUnzip() throws Exception {
		// The entry "../escaped.txt" resolves outside the output folder. The unzip must flag
		// failure and must not write it to the parent folder.
		writeObb("data/ok.txt", "../escaped.txt");
		File out = unzip();
		assertTrue(AndroidPluginTools.GetObbUnzipFailed());
		assertFalse(new File(out.getParentFile(), "escaped.txt").exists());
	}

	@Test
	public void missingObbHandsOverToTheDownloader() {
		assertFalse(AndroidPluginTools.hasObb());
		assertEquals(0, AndroidPluginTools.getAPKExpansionFiles().length);
		// A missing file reads as no bytes.
		assertEquals(0, AndroidPluginTools.LoadObbFile("data/a.txt").length);
		assertEquals(0, AndroidPluginTools.LoadSteamingAssetFile("no_such_file").length);
		// With no OBB, CallObbDownload starts UnityDownloaderActivity, passes AndroidPlugin's
		// class name under "unityplayer.Activity", and finishes the plug-in.
		AndroidPluginTools.CallObbDownload();
		Intent intent = shadowOf(plugin).getNextStartedActivity();
		assertEquals(UnityDownloaderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(AndroidPlugin.class.getName(), intent.getStringExtra("unityplayer.Activity"));
		assertTrue(plugin.isFinishing());
	}
}
