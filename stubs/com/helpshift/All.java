// Stand-in for Helpshift's com.helpshift.All (Helpshift SDK, not served): the provider Core.init takes.
package com.helpshift;

public class All {
	private static final All INSTANCE = new All();

	public static All getInstance() {
		return INSTANCE;
	}
}
