package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.html.view.View;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The views waiting for the answer to a request they sent. An answer is handed to a view only
 * while it is registered here; the view is taken off when the answer comes.
 */
public class CallBackManager {

	private static CallBackManager instance_ = null;

	private final Set<View> views_ = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

	public static synchronized CallBackManager getInstance() {
		if (instance_ == null) {
			instance_ = new CallBackManager();
		}
		return instance_;
	}

	public synchronized void put(View view) {
		if (view != null) {
			views_.add(view);
		}
	}

	/** Takes the view off; true when it was waiting. */
	public synchronized boolean remove(View view) {
		return views_.remove(view);
	}
}
