/*
 * Copies a raw resource stream into memory in 4 KB chunks and decodes it as UTF-8;
 * try-with-resources closes the stream on both paths.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource as UTF-8 text.
 */
public class RawResourceLoader {
	/**
	 * The text of the raw resource; null when it cannot be read.
	 */
	public static String load(Context context, int rawId) {
		// A missing id makes openRawResource throw Resources.NotFoundException, not IOException,
		// so it escapes the catch.
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.w("RawResourceLoader", "warning:", e);
			return null;
		}
	}
}
