/*
 * Names a timer for the window module to drop and stop; an id with no timer set is ignored.
 */
package com.welmerex.gaea.client.core.event;

/**
 * Cancels the timer with timerID_.
 */
public class KillTimerEvent extends EventObj {
	public int timerID_;
	public EventObj.KILLTIMELEVEL level_;

	public KillTimerEvent(int timerId, EventObj.KILLTIMELEVEL level) {
		timerID_ = timerId;
		level_ = level;
	}
}
