/*
 * Wraps a java.util.Timer that fires one-shot timer events for a view. Callers fill the public
 * fields and then call setTimer. When the delay passes, the callback runs on the timer's thread
 * and hands an OnTimerEvent carrying timeID_ to the EventManager.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import java.util.TimerTask;

public class TimerInfo {
	public int timeID_;
	public int timeinterval_;
	public boolean isLoop_;
	public View pView_;

	private java.util.Timer timer = null;

	
	public TimerInfo() {
		if (timer == null)
			timer = new java.util.Timer();
	}
	
	public void setTimer()
	{
		// An id of -1 means no timer is scheduled, and startTimer also ignores an id of 0.
		if(timeID_!=-1)
		{
			startTimer(timeID_,timeinterval_);
		}
		
	}
	

	private class TimerCallback extends TimerTask {
		int timerId_ = 0;

		public TimerCallback(int timerId) {
			this.timerId_ = timerId;
		}

		@Override
		public void run() {
			// Exceptions are caught here so that they do not end the timer's thread.
			try {
				onTimer(timerId_);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	private void stopTimer() {
		if (timer == null)
			return;
		// Cancelling the timer drops every task still scheduled on it.
		timer.cancel();
		timer = null;
		Log.i("TimeManager", "===================== stop Timer success");
	}
	

	private void onTimer(int timer_id) {
		OnTimerEvent event = new OnTimerEvent();
		event.timerID_ = timeID_;
		EventManager.getInstance().handleEvent
		((short) 0, event, GaeaMain.getContext());
	}

	public void startTimer(int timerId, int interval) {
		if (timerId == 0)
			return;
		// killTimer drops the timer, so a timer set again needs a new one.
		if (timer == null)
			timer = new java.util.Timer();
		// With no period given, the task runs once, after interval milliseconds.
		timer.schedule(new TimerCallback(timerId), interval);
	}

	public void killTimer() {
		if (timeID_ == 0)
			return;
		stopTimer();
	}

	public int getTimerID() {
		return timeID_;
	}

	public int getTimeinterval() {
		return timeinterval_;
	}

	public View getView() {
		return pView_;
	}

	public boolean isLoop() {
		return isLoop_;
	}

}
