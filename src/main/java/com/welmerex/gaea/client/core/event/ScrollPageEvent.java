package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

/**
 * Scrolls a block of page pPage_. type_ 0: to the control with id ctrlID_; 1: to a position,
 * lParam_ (to the end, top or middle) or else wParam_ pixels from the top; 2: by wParam_ pixels
 * (positive: further down the content).
 */
public class ScrollPageEvent extends EventObj {
	public int type_;
	public int wParam_;
	public EventObj.MoveStatus lParam_;
	public String ctrlID_;
	public HtmlPage pPage_;
}
