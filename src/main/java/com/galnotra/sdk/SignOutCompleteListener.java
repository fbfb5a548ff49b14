/*
 * Finishes GoogleGamesLoginManager.signOut once the Google sign-out task completes.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 注销完成监听器
 */
class SignOutCompleteListener implements OnCompleteListener<Void> {

    final GoogleGamesLoginManager manager;

    final LogoutCallback callback;

	SignOutCompleteListener(GoogleGamesLoginManager manager, LogoutCallback callback) {
		this.manager = manager;
        this.callback = callback;
	}

	@Override
	public void onComplete(@NonNull Task<Void> task) {
		// Runs whether or not the sign-out task succeeded. Auto sign-in is turned off, and the
		// callback gets success with code 0 and an empty Bundle.
		manager.setAutoSignIn(false);
		if (this.callback != null) {
			Bundle bundle = new Bundle();
			callback.onCallback(true, 0, bundle);
		}
	}
}
