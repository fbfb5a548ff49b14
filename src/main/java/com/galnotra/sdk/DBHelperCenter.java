/*
 * Maps integer type numbers to SQLiteOpenHelper instances in a SparseArray and answers lookups
 * from it.
 */
package com.galnotra.sdk;

import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

/**
 * Database helpers by number (SDKRuntime.getDbHelper). This build registers none, so get gives
 * null for every number.
 */
public class DBHelperCenter {
	private final SparseArray<SQLiteOpenHelper> helpers = new SparseArray<SQLiteOpenHelper>();

	public SQLiteOpenHelper get(int type) {
		return helpers.get(type);
	}
}
