package com.welmerex.gaea.client.core.event;

/**
 * A finger moved on a view: x_, y_ relative to the view's painted rect.
 */
public class PenMoveEvent extends EventObj {
	public int x_;
	public int y_;
}
