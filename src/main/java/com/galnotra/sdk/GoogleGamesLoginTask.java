/*
 * Runnable that carries a login outcome (success flag, code and data map) and, when run, hands it
 * to GoogleGamesLoginStrategy.invokeSuperLoginFinished on whichever thread runs the task.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;

import java.util.Map;

public class GoogleGamesLoginTask implements Runnable {

	final int code;

	final Map data;

    final GoogleGamesLoginStrategy strategy;

	final boolean success;

	public GoogleGamesLoginTask(GoogleGamesLoginStrategy strategy, boolean success, int code, Map data) {
        this.strategy = strategy;
		this.success = success;
		this.code = code;
		this.data = data;
	}

	@Override
	public void run() {
        GoogleGamesLoginStrategy.invokeSuperLoginFinished(strategy, this.success, this.code, this.data);
	}
}
