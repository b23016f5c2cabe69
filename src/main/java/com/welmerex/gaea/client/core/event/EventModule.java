package com.welmerex.gaea.client.core.event;

import android.content.Context;

/**
 * A receiver of events registered with the EventManager under a module number (0: windows and
 * pages).
 */
public interface EventModule {

	/** True when the module has taken the event. */
	boolean handleEvent(EventObj event, Context context);
}
