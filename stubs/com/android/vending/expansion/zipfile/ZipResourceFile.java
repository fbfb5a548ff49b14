// Stand-in for the APK expansion zip library's com.android.vending.expansion.zipfile.ZipResourceFile (not served).
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The expansion zips read as one: a later (patch) file overrides an entry of an earlier (main) one. */
public class ZipResourceFile {
	private final ZipFile[] zips;

	public ZipResourceFile(String... zipFileNames) throws IOException {
		zips = new ZipFile[zipFileNames.length];
		for (int i = 0; i < zips.length; i++)
			zips[i] = new ZipFile(zipFileNames[i]);
	}

	/** The entry's contents, or null when no file has it. */
	public InputStream getInputStream(String assetPath) throws IOException {
		for (int i = zips.length - 1; i >= 0; i--) {
			ZipEntry entry = zips[i].getEntry(assetPath);
			if (entry != null)
				return zips[i].getInputStream(entry);
		}
		return null;
	}
}
