package com.welmerex.gaea.client.core.event;

/**
 * A timer's time has come: timerID_ names the timer.
 */
public class OnTimerEvent extends EventObj {
	public int timerID_;
}
