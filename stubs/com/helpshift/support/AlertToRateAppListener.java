// Stand-in for Helpshift's com.helpshift.support.AlertToRateAppListener (Helpshift SDK, not served).
package com.helpshift.support;

public interface AlertToRateAppListener {
	void onAction(int action);
}
