/*
 * Posted after a successful password reset to finish the activity held by the given callback.
 */
package com.galnotra.sdk;

/**
 * 重置密码成功: closes the find-password screen.
 */
class ResetPassSuccessRunnable implements Runnable {
	final FindPassResetPassCallback callback;

	ResetPassSuccessRunnable(FindPassResetPassCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.finish();
	}
}
