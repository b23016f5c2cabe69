package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

/**
 * Asks for an OnTimerEvent for pView_ after timeinterval_ milliseconds, under timerID_.
 */
public class SetTimerEvent extends EventObj {
	public int timerID_;
	public int timeinterval_;
	public View pView_;
}
