package com.welmerex.gaea.client.core.event;

/**
 * Scrolls the shown page's body by dy_ pixels (positive moves the content down).
 */
public class ScrollPageEvent extends EventObj {
	public int dy_;
}
