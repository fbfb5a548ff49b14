// Stand-in for the APK expansion zip library's com.android.vending.expansion.zipfile.APKExpansionSupport (not served).
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {
	/**
	 * Opens the saved main and patch .obb files of these versions (a version of 0 or less is
	 * skipped); null when neither exists.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			int version = i == 0 ? mainVersion : patchVersion;
			String name = Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, i == 0, version));
			if (version > 0 && new File(name).isFile())
				names.add(name);
		}
		return names.isEmpty() ? null : new ZipResourceFile(names.toArray(new String[0]));
	}
}
