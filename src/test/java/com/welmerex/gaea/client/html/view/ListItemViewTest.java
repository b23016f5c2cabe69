/*
 * Opens li rows through PageHarness and checks taps, focus and painted pixels. drawChanged()
 * repaints until a rectangle's pixels differ from a given snapshot, so the scrolling test sees two
 * successive steps without knowing the timer's period. tapRow() paints first so paintRc_ is laid
 * out, then taps the row's centre. Where a test goes on with the first page, WinManagerModule
 * closes the popup in between.
 */
package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Rect_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Rich list rows (li, a ListItemView): a focused row scrolls a caption too long for it on its
 * timer, a tap acts as the row's type says, and an unticked checkbox shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListItemViewTest {

	private final PageHarness h_ = new PageHarness();

	/** Draws until the pixels in r differ from before, for two seconds at most. */
	private Bitmap drawChanged(int[] before, Rect_ r) throws InterruptedException {
		// Returns the last bitmap even when nothing changed in 40 tries, so the caller's
		// comparison then fails.
		Bitmap bmp = h_.draw();
		for (int i = 0; i < 40 && Arrays.equals(before, PageHarness.pixels(bmp, r)); i++) {
			Thread.sleep(50);
			bmp = h_.draw();
		}
		return bmp;
	}

	private void tapRow(HtmlPage page, String id) {
		// Painted first so paintRc_ is current before the tap point is taken.
		h_.draw();
		View row = page.getElementById(id);
		h_.tap(row.paintRc_.x_ + row.paintRc_.width_ / 2, row.paintRc_.y_ + row.paintRc_.height_ / 2);
	}

	@Test
	public void focusedRowScrollsLongCaptionOnItsTimer() throws Exception {
		StringBuilder caption = new StringBuilder();
		// Twelve copies of a 31-character phrase, 372 characters in all, far wider than a row.
		for (int i = 0; i < 12; i++) {
			caption.append("A caption too long for one row ");
		}
		HtmlPage page = h_.open("<li caption=\"First\"/><li id=\"row\" caption=\"" + caption
				+ "\" style=\"background-color:#00ff00\"/>");
		View row = page.getElementById("row");
		h_.draw();
		// A copy made at the first layout, so every snapshot compares the same area.
		Rect_ rc = new Rect_(row.paintRc_);
		// The second row lies below the first, not at the top of the page.
		assertTrue(rc.y_ > 0);
		// Focusing the row starts the caption scrolling.
		row.setFocus(true);
		int[] start = PageHarness.pixels(h_.draw(), rc);
		int[] first = PageHarness.pixels(drawChanged(start, rc), rc);
		Bitmap bmp = drawChanged(first, rc);
		int[] second = PageHarness.pixels(bmp, rc);
		// Two changes one after the other show that the caption moved at least twice.
		assertFalse(Arrays.equals(start, first));
		assertFalse(Arrays.equals(first, second));
		// painted again and again below the top of the page, the row keeps its colour at its top left
		assertEquals(Color.GREEN, bmp.getPixel(rc.x_ + 1, rc.y_ + 1));
	}

	@Test
	public void tapActsByRowType() throws Exception {
		String body = "<li id=\"link\" caption=\"Link\" href=\"file:///android_asset/page/second.xhtml\"/>"
				+ "<li id=\"menu\" caption=\"Menu\" name=\"m1\"/>"
				+ "<contextmenu for=\"m1\"><option caption=\"Open second\" onclick=\"rt2.xhtml\"/></contextmenu>"
				+ "<li id=\"preview\" caption=\"Doc\" type=\"preview\" path=\"file:///android_asset/page/second.xhtml\"/>";

		// Each case opens a fresh page from the same markup.
		tapRow(h_.open(body), "link");
		assertEquals("file:///android_asset/page/second.xhtml", PageHarness.active().pageLocation_);

		tapRow(h_.open(body), "menu");
		HtmlPage popup = PageHarness.active();
		// A row whose name matches a contextmenu's for attribute opens that menu as a popup page.
		assertTrue(popup.pWindow_.isPopup_);
		AnchorView option = (AnchorView) popup.getElmentsByTagName("a").get(0);
		assertEquals("Open second", option.getText());
		// the option's relative link opens beside the page that holds the row
		String second = PageHarness.write("rt2.xhtml", "<html><body>Second</body></html>".getBytes("UTF-8"));
		h_.draw();
		h_.tap(option.paintRc_.x_ + option.paintRc_.width_ / 2, option.paintRc_.y_ + option.paintRc_.height_ / 2);
		// Written only after the popup opened; the path that write() returned is where the
		// option's link must land.
		assertEquals(second, PageHarness.active().pageLocation_);

		// A preview row opens its path attribute.
		tapRow(h_.open(body), "preview");
		assertEquals("file:///android_asset/page/second.xhtml", PageHarness.active().pageLocation_);
	}

	@Test
	public void tapOnCheckboxAfterRowTapOnlyTogglesIt() throws Exception {
		HtmlPage page = h_.open("<li id=\"row\" caption=\"Pick\" name=\"m1\" checkbox=\"true\"/>"
				+ "<contextmenu for=\"m1\"><option caption=\"One\" onclick=\"file:///android_asset/page/second.xhtml\"/></contextmenu>");
		ListItemView row = (ListItemView) page.getElementById("row");
		tapRow(page, "row");
		assertTrue(PageHarness.active().pWindow_.isPopup_);
		com.welmerex.gaea.client.core.view.WinManagerModule.getInstance().closePage();
		h_.draw();

		// 12 px in from the left lands on the checkbox rather than on the row's centre.
		h_.tap(row.paintRc_.x_ + 12, row.paintRc_.y_ + row.paintRc_.height_ / 2);
		assertTrue(row.isChecked());
		// The tap ticked the box without opening the context menu again.
		assertEquals(page, PageHarness.active());
	}

	@Test
	public void uncheckedBoxShowsOnAWhiteRowUnlikeTheTickedOne() throws Exception {
		HtmlPage page = h_.open("<li id=\"off\" caption=\"Off\" checkbox=\"true\"/><li id=\"on\" caption=\"On\" checkbox=\"true\"/>");
		h_.draw();
		Rect_ on = page.getElementById("on").paintRc_;
		// Ticks the second row's box, 12 px in from its left.
		h_.tap(on.x_ + 12, on.y_ + on.height_ / 2);
		Bitmap bmp = h_.draw();
		Rect_ off = page.getElementById("off").paintRc_;
		int grey = Color.rgb(0x80, 0x80, 0x80); // the unticked box (checkbox_normal.png, solid grey)
		// A square as tall as the row at its left edge holds the box.
		assertTrue(PageHarness.has(bmp, off.x_, off.y_, off.height_, off.height_, grey));
		assertFalse(PageHarness.has(bmp, on.x_, on.y_, on.height_, on.height_, grey));
		assertTrue(PageHarness.has(bmp, on.x_, on.y_, on.height_, on.height_, Color.rgb(0xff, 0x88, 0x00)));
	}
}
