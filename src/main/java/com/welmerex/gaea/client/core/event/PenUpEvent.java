package com.welmerex.gaea.client.core.event;

/**
 * A finger lifted on a view: x_, y_ relative to the view's painted rect, abs_x, abs_y the
 * view's origin on the screen, viewClick shared by the down and up of one touch.
 */
public class PenUpEvent extends EventObj {
	public int x_;
	public int y_;
	public int abs_x;
	public int abs_y;
	public EventObj.ViewClick viewClick = new EventObj.ViewClick();
}
