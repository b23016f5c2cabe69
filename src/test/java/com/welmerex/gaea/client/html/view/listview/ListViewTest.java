/*
 * Opens a page whose list view has a blue header, a row template and a red footer, and whose
 * script gives it one row. After a first draw, a script replaces that row with three and the page
 * is drawn again. The test checks the header and footer colours, and that the rows stack without
 * gaps from the header's bottom to the footer's top. It also checks that neighbouring rows paint
 * different pixels, and that tapping the second row records index 1 and opens that row's href.
 */
package com.welmerex.gaea.client.html.view.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.PageHarness;
import com.welmerex.gaea.client.os.Rect_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * A list view (listview) paints its row template once per row a page script gives it, between
 * its header and footer, and a tap reaches the row under the finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListViewTest {

	private final PageHarness h_ = new PageHarness();

	@Test
	public void rowsGivenByScriptArePaintedBetweenHeaderAndFooterAndTapReachesRow() throws Exception {
		// the body's padding puts the list at x 40
		HtmlPage page = h_.open("<html><body style=\"padding-left:40px\"><listview id=\"list\">"
				+ "<div listtype=\"listheader\" style=\"background-color:#0000ff\">Header</div>"
				+ "<div listtype=\"listitem\">Row ${title}</div>"
				+ "<div listtype=\"listfooter\" style=\"background-color:#ff0000\">Footer</div>"
				+ "</listview><script>document.getElementById('list').setData([{title:'old'}]);</script></body></html>");
		ListView list = (ListView) page.getElementById("list");
		// The first draw lays out the single "old" row, so the later setData has to replace rows
		// that were already painted.
		h_.draw();
		// new rows replace the old
		page.getJS().runScript("document.getElementById('list').setData([{title:'one',href:'file:///android_asset/page/second.xhtml'},"
				+ "{title:'two',href:'file:///android_asset/page/second.xhtml'},{title:'three'}]);", "test");
		assertEquals(3, list.getDataManager().size());
		Bitmap bmp = h_.draw();

		Rect_ header = list.itemHeader.viewRc;
		Rect_ footer = list.itemFooter.viewRc;
		assertEquals(40, list.paintRc_.x_);
		// Each box is sampled two pixels in from its top right corner.
		assertEquals(Color.BLUE, bmp.getPixel(header.GetRight() - 2, header.y_ + 2));
		assertEquals(Color.RED, bmp.getPixel(footer.GetRight() - 2, footer.y_ + 2));
		// y carries each row's bottom down as the next row's expected top, so any gap or overlap
		// between rows fails the loop.
		int y = header.GetBottom();
		int[][] rows = new int[3][];
		for (int i = 0; i < 3; i++) {
			Rect_ r = list.getDataManager().getItem(i).rect;
			assertEquals(y, r.y_);
			assertTrue(r.height_ > 0 && PageHarness.dark(bmp, r));
			// Compares the leftmost 120 pixels of each row; the rows differ only in their title
			// text, so equal pixels would mean the template was not filled per row.
			rows[i] = PageHarness.pixels(bmp, new Rect_(r.x_, r.y_, 120, r.height_));
			y = r.GetBottom();
		}
		assertEquals(y, footer.y_);
		assertFalse(Arrays.equals(rows[0], rows[1]));
		assertFalse(Arrays.equals(rows[1], rows[2]));

		Rect_ second = list.getDataManager().getItem(1).rect;
		// Taps 10 pixels into the list, half-way down the second row's rectangle.
		h_.tap(list.paintRc_.x_ + 10, second.y_ + second.height_ / 2);
		assertEquals(1, list.lastClickIndex);
		// The second row carries an href, so the tap must have loaded it as the active page.
		assertEquals("file:///android_asset/page/second.xhtml", PageHarness.active().pageLocation_);
	}
}
