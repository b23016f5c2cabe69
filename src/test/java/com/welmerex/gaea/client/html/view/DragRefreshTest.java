/*
 * Drives a DragRefresh element with vertical touches at x = 100 through PageHarness, checking
 * dragState, currentCaption and the strip painted into bmp_. The first test walks a full cycle:
 * drag, pull past maxHeiht, release into refresh, hideRefreshArea() back to none, then a second
 * pull left to time out. The private fields drawThread and lastUpdate are read or set by
 * reflection, to reach the icon's player thread and to fake an earlier update. Every touch
 * repaints, so each pixel check sees the state after that event.
 */
package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * Pull-to-refresh at the top of a page's body: dragging shows the drag caption, past the strip's
 * height the release caption, letting go refreshes (refresh caption) until the refresh ends or its
 * timeout opens the ontimeout link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragRefreshTest {

	private final PageHarness h_ = new PageHarness();
	private Bitmap bmp_;

	private void touch(int action, int y) {
		h_.touch(action, 100, y);
		bmp_ = h_.draw();
	}

	@Test
	public void pullShowsCaptionsRefreshesAndTimesOut() throws Exception {
		String late = PageHarness.write("late.xhtml", "<html><body><div>Late</div></body></html>".getBytes("UTF-8"));
		// A white body and a green strip let pixel checks tell the two apart; timeout=300 must run
		// out within the 3 s polling loop below.
		h_.open("<html><body style=\"background-color:#ffffff\"><dragrefresh id=\"dr\" timeout=\"300\""
				+ " ontimeout=\"late.xhtml\" style=\"background-color:#00ff00\"/><div>Rows</div></body></html>");
		DragRefresh dr = (DragRefresh) PageHarness.active().getElementById("dr");
		bmp_ = h_.draw();

		touch(MotionEvent.ACTION_DOWN, 100);
		// A 30 px pull from 100 to 130 starts the drag.
		touch(MotionEvent.ACTION_MOVE, 130);
		assertEquals(DragRefresh.DragState.State_Drag, dr.dragState);
		assertEquals(Utils.getString(R.string.exmobi_dragrefreshview_dropdownupdate), dr.currentCaption);
		// the strip shows in the room above the content
		assertEquals(Color.GREEN, bmp_.getPixel(2, 25));
		// Moving a further maxHeiht past the 30 px start switches the caption to the release text.
		touch(MotionEvent.ACTION_MOVE, 100 + 30 + dr.maxHeiht);
		assertEquals(Utils.getString(R.string.exmobi_dragrefreshview_releaseupdate), dr.currentCaption);
		touch(MotionEvent.ACTION_UP, 100 + 30 + dr.maxHeiht);
		assertEquals(DragRefresh.DragState.State_Refresh, dr.dragState);
		assertEquals(Utils.getString(R.string.exmobi_dragrefreshview_loading), dr.currentCaption);
		// Just above maxHeiht the strip is still green while refreshing.
		assertEquals(Color.GREEN, bmp_.getPixel(2, dr.maxHeiht - 2));

		// the refresh ends: the strip hides, the content is back at the top
		// the one-frame GIF's player may have ended already, so it is read from the view
		java.lang.reflect.Field field = DragRefresh.class.getDeclaredField("drawThread");
		field.setAccessible(true);
		Thread player = (Thread) field.get(dr);
		dr.hideRefreshArea();
		// A touch down after the hide; the state and the white pixel show the content back at the
		// top.
		touch(MotionEvent.ACTION_DOWN, 300);
		assertEquals(DragRefresh.DragState.State_None, dr.dragState);
		assertEquals(Color.WHITE, bmp_.getPixel(2, 25));
		assertNotNull(player);
		player.join(2000);
		// ShadowProcess records the ids passed to process kills, and the thread's id must not be
		// among them.
		assertFalse(ShadowProcess.wasKilled((int) player.getId()));

		// pulled again and left refreshing, the timeout opens the ontimeout link
		touch(MotionEvent.ACTION_MOVE, 300 + 30 + dr.maxHeiht);
		touch(MotionEvent.ACTION_UP, 300 + 30 + dr.maxHeiht);
		assertEquals(DragRefresh.DragState.State_Refresh, dr.dragState);
		// Polls up to 60 times, 50 ms apart (about 3 s), idling the main looper so the timeout's
		// posted work can run.
		for (int i = 0; i < 60 && dr.dragState != DragRefresh.DragState.State_None; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		HtmlPage shown = PageHarness.active();
		// The timeout opened late.xhtml, and the refresh state went back to none.
		assertEquals(late, shown.pageLocation_);
		assertEquals(DragRefresh.DragState.State_None, dr.dragState);
	}

	@Test
	public void intervalCountsTheHoursSinceAnUpdateInAnEarlierHour() throws Exception {
		h_.open("<dragrefresh id=\"dr\" timetype=\"interval\"/><div>Rows</div>");
		DragRefresh dr = (DragRefresh) PageHarness.active().getElementById("dr");
		java.lang.reflect.Field field = DragRefresh.class.getDeclaredField("lastUpdate");
		field.setAccessible(true);
		// 2 * 3600 * 1000 ms is two hours before now; the expected caption joins the lastupdate
		// text, the number 2 and the hours text.
		field.set(dr, System.currentTimeMillis() - 2 * 3600 * 1000);
		h_.draw();
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		assertEquals(Utils.getString(R.string.exmobi_dragrefreshview_lastupdate) + 2
				+ Utils.getString(R.string.exmobi_dragrefreshview_diffhours), dr.updateTime);
	}

	@Test
	public void leavingThePageWhileTheIconDecodesEndsThePlayerQuietly() throws Exception {
		HtmlPage page = h_.open("<dragrefresh id=\"dr\"/><div>Rows</div>");
		DragRefresh dr = (DragRefresh) page.getElementById("dr");
		bmp_ = h_.draw();
		touch(MotionEvent.ACTION_DOWN, 100);
		// Pulled past maxHeiht and released, so the refresh starts and the icon's player thread
		// runs.
		touch(MotionEvent.ACTION_MOVE, 130 + dr.maxHeiht);
		touch(MotionEvent.ACTION_UP, 130 + dr.maxHeiht);
		java.lang.reflect.Field field = DragRefresh.class.getDeclaredField("drawThread");
		field.setAccessible(true);
		Thread player = (Thread) field.get(dr);
		final Throwable[] thrown = new Throwable[1];
		// Any exception escaping the player thread is captured here and must stay null.
		player.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		// The page is disposed while the player runs, and the player must end within 3 s.
		page.dispose();
		player.join(3000);
		assertFalse(player.isAlive());
		assertNull(thrown[0]);
	}
}
