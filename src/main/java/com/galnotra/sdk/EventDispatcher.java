/*
 * Thread-aware listener list. Registration and removal lock the list; dispatch takes a snapshot
 * under the lock and delivers outside it, so listener code never runs while the lock is held. Each
 * entry pairs a listener with an optional Handler that chooses its delivery thread.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands every event to every listener on the listener's handler, the main looper's when none was
 * given. A listener whose looper is the caller's is called at once, the others get a post.
 */
public class EventDispatcher<L extends BaseListener> {
	private final List<Pair<L, Handler>> listeners = new ArrayList<Pair<L, Handler>>();

	public void addListener(L listener, Handler handler) {
		synchronized (listeners) {
			listeners.add(new Pair<L, Handler>(listener, handler));
		}
	}

	/**
	 * Index 0 puts the listener first; an index past the end appends it.
	 */
	public void addListenerAt(L listener, int index) {
		synchronized (listeners) {
			// The stored handler is null, so this listener is always served on the main looper.
			listeners.add(Math.min(index, listeners.size()), new Pair<L, Handler>(listener, null));
		}
	}

	public void removeListener(L listener) {
		synchronized (listeners) {
			for (Iterator<Pair<L, Handler>> it = listeners.iterator(); it.hasNext();) {
				// Matches by identity, and every entry for the same listener object is removed,
				// not just the first.
				if (it.next().first == listener) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Works on a copy of the list, so a listener may unregister itself from onEvent.
	 */
	public void dispatch(final Object[] params) {
		List<Pair<L, Handler>> copy;
		synchronized (listeners) {
			copy = new ArrayList<Pair<L, Handler>>(listeners);
		}
		for (Pair<L, Handler> entry : copy) {
			final L listener = entry.first;
			// Entries without a handler get a new main-looper Handler on every delivery.
			Handler handler = entry.second != null ? entry.second : new Handler(Looper.getMainLooper());
			// Same-looper listeners run synchronously in list order; posted ones run later, so a
			// listener removed after the snapshot can still receive this event.
			if (handler.getLooper() == Looper.myLooper()) {
				listener.onEvent(params);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onEvent(params);
					}
				});
			}
		}
	}
}
