package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Rect_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * A marquee takes its settings from its markup, moves its text on the runtime's timer for its loop
 * passes and opens its href on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarqueeViewTest {

	private final PageHarness h_ = new PageHarness();

	/** The leftmost column of r on bmp with a dark (text) pixel. */
	private static int left(Bitmap bmp, Rect_ r) {
		for (int x = r.x_; x < r.GetRight(); x++) {
			if (PageHarness.dark(bmp, new Rect_(x, r.y_, 1, r.height_))) {
				return x;
			}
		}
		return -1;
	}

	@Test
	public void alternatesThreePassesOnTheTimerThenRestsAndATapOpensItsHref() throws Exception {
		String next = PageHarness.write("next.xhtml", "<html><body>next</body></html>".getBytes("UTF-8"));
		HtmlPage page = h_.open("<div style=\"background-color:#ffffff\"><marquee id=\"m\" style=\"width:40px\" direction=\"right\" behavior=\"alternate\""
				+ " scrolldelay=\"40\" loop=\"3\" href=\"" + next + "\">Text</marquee></div><script>var m = document.getElementById('m');"
				+ "var r = m.direction + '/' + m.behavior + '/' + m.scrolldelay + '/' + m.loop;</script>");
		assertEquals("right/alternate/40/3", page.getJS().runScript("r", "test"));
		View m = page.getElementById("m");
		ArrayList<Integer> xs = new ArrayList<Integer>();
		xs.add(left(h_.draw(), m.paintRc_));
		for (int still = 0, i = 0; still < 10 && i < 400; i++) {
			Thread.sleep(60);
			int x = left(h_.draw(), m.paintRc_);
			still = x == xs.get(xs.size() - 1) ? still + 1 : 0;
			if (still == 0) {
				xs.add(x);
			}
		}
		// right, back, right again: two turns, then it rests at the right edge
		int turns = 0;
		for (int i = 2; i < xs.size(); i++) {
			turns += (xs.get(i) > xs.get(i - 1)) != (xs.get(i - 1) > xs.get(i - 2)) ? 1 : 0;
		}
		assertTrue(xs.toString(), xs.get(1) > xs.get(0) && xs.size() > 6);
		assertEquals(xs.toString(), 2, turns);
		assertTrue(xs.toString(), xs.get(xs.size() - 1) > xs.get(0));

		h_.tap(m.paintRc_.x_ + 10, m.paintRc_.y_ + 10);
		assertEquals(next, PageHarness.active().pageLocation_);
	}
}
