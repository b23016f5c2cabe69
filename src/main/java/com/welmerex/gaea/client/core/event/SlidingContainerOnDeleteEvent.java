package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

/**
 * Asks the window module to take deleteView (an item) out of its container pView and lay the
 * page out again.
 */
public class SlidingContainerOnDeleteEvent extends EventObj {
	public View pView;
	public View deleteView;
}
