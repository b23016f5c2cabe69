package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.MotionEvent;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Rect_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A sliding list row (sliplistitem): a drag to the left slides it open over its buttons, and a
 * tap on a button opens the button's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliplistItemViewTest {

	private final PageHarness h_ = new PageHarness();

	@Test
	public void swipeShowsButtonsAndTapOnButtonOpensItsLink() throws Exception {
		HtmlPage page = h_.open("<sliplistitem id=\"row\" type=\"oneline\" caption=\"Mail\" rsliptext1=\"Delete\""
				+ " rsliptext1href=\"file:///android_asset/page/second.xhtml\" style=\"rslip1-background-color:#ff0000\"/>");
		SliplistItemView row = (SliplistItemView) page.getElementById("row");
		h_.draw();
		Rect_ rc = row.paintRc_;
		// the button lies at the row's right end, under the row until it slides open
		int bx = rc.GetRight() - row.rstextBackGroundRect1_.width_ / 2;
		int by = rc.y_ + rc.height_ / 2;
		assertNotEquals(Color.RED, h_.draw().getPixel(bx, by));

		int x = rc.GetRight() - 10;
		h_.touch(MotionEvent.ACTION_DOWN, x, by);
		for (int i = 1; i <= 10; i++) {
			h_.touch(MotionEvent.ACTION_MOVE, x - i * 20, by);
		}
		h_.touch(MotionEvent.ACTION_UP, x - 200, by);
		for (int i = 0; i < 40; i++) {
			h_.draw();
		}
		assertEquals(Color.RED, h_.draw().getPixel(bx, by));
		assertSame(page, PageHarness.active());

		h_.tap(bx, by);
		assertEquals("file:///android_asset/page/second.xhtml", PageHarness.active().pageLocation_);
	}
}
