/*
 * Checks timers. One test sends a SetTimerEvent through EventManager and counts onTimer calls on
 * an anonymous View. The other checks that a TimerInfo can be killed, set and killed again without
 * throwing.
 */
package com.welmerex.gaea.client.os;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.html.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * A timer a view sets (SetTimerEvent) ends in one OnTimerEvent for that view, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerInfoTest {

	@Test
	public void timerSetByViewFiresOnceForIt() throws Exception {
		// fired[0] counts calls and fired[1] keeps the last timer id; an array lets the anonymous
		// class write to them.
		final int[] fired = new int[2];
		View view = new View(null) {
			@Override
			public void onTimer(int timerId) {
				fired[0]++;
				fired[1] = timerId;
			}
		};
		SetTimerEvent ev = new SetTimerEvent();
		ev.timerID_ = view.getTimerID();
		ev.timeinterval_ = 20;
		ev.pView_ = view;
		EventManager.getInstance().handleEvent((short) 0, ev, null);
		// Six rounds of 50 ms real sleep plus idling the main looper cover about 300 ms, room for
		// many 20 ms intervals. A count of exactly 1 therefore shows the timer fires once rather
		// than repeating.
		for (int i = 0; i < 6; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, fired[0]);
		assertEquals(ev.timerID_, fired[1]);
	}

	@Test
	public void aKilledTimerCanBeSetAgain() {
		TimerInfo info = new TimerInfo();
		info.timeID_ = 7;
		info.timeinterval_ = 60000;
		// Killing before any set must not throw; the 60000 ms interval keeps the timer from firing
		// while the test runs.
		info.killTimer();
		info.setTimer();
		info.killTimer();
	}
}
