/*
 * Renders listitem rows with PageHarness and checks both their layout rectangles and their painted
 * pixels. Row parts such as iconRc_, captionRc_, rCaptionRc_ and checkboxRc_ are relative to the
 * row, so onScreen() adds row.viewRc's origin before any pixel read or tap. The icon test serves a
 * PNG from a local HttpServer and counts requests in hits. It opens the same page twice to show
 * that the second load needs no request. stop() shuts the server after each test.
 */
package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Rect_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * List rows (listitem, a OneItemView): what a row shows, where a tap on it goes, its icon
 * fetched from an address, and its checkbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineItemViewTest {

	private final PageHarness h_ = new PageHarness();
	/**
	 * Only the remote icon test starts it.
	 */
	private HttpServer server_;

	@After
	public void stop() {
		if (server_ != null) {
			server_.stop(0);
		}
	}

	/** Where r lies on the screen for a row painted at row.viewRc. */
	private static Rect_ onScreen(LineItemView row, Rect_ r) {
		// Offsets the rectangle by the row's origin and keeps its size; for example, an icon at
		// (8, 4) in a row at (0, 120) lands at (8, 124).
		return new Rect_(row.viewRc.x_ + r.x_, row.viewRc.y_ + r.y_, r.width_, r.height_);
	}

	@Test
	public void rowShowsCaptionIconAndRightCaptionAndTapsOpenLinks() throws Exception {
		// A solid 32 px red PNG, so the icon's centre pixel must read red.
		PageHarness.write("icon.png", PageHarness.png(Color.RED, 32));
		HtmlPage page = h_.open("<listitem id=\"row\" type=\"oneline\" caption=\"Inbox\" icon=\"icon.png\" rcaption=\"12\""
				+ " href=\"file:///android_asset/page/second.xhtml\" iconhref=\"file:///android_asset/page/start.xhtml\"/>");
		LineItemView row = (LineItemView) page.getElementById("row");
		assertTrue(row instanceof OneItemView);
		// getCtrlName() gives back the type attribute.
		assertEquals("oneline", row.getCtrlName());

		Bitmap bmp = h_.draw();
		Rect_ icon = onScreen(row, row.iconRc_);
		assertTrue(icon.width_ > 0);
		assertEquals(Color.RED, bmp.getPixel(icon.x_ + icon.width_ / 2, icon.y_ + icon.height_ / 2));
		assertTrue(PageHarness.dark(bmp, onScreen(row, row.captionRc_)));
		Rect_ right = onScreen(row, row.rCaptionRc_);
		// The right caption is laid out past the icon's right edge.
		assertTrue(right.x_ > icon.GetRight());
		assertTrue(PageHarness.dark(bmp, right));

		// a tap on the icon opens the icon's link, a tap beside it the row's
		h_.tap(icon.x_ + icon.width_ / 2, icon.y_ + icon.height_ / 2);
		assertEquals("file:///android_asset/page/start.xhtml", PageHarness.active().pageLocation_);
		// Closes the opened page so the row's page is active again for the second tap.
		com.welmerex.gaea.client.core.view.WinManagerModule.getInstance().closePage();
		h_.draw();
		// 4 px left of the right caption, inside the row but off the icon.
		h_.tap(right.x_ - 4, right.y_ + right.height_ / 2);
		assertEquals("file:///android_asset/page/second.xhtml", PageHarness.active().pageLocation_);
	}

	@Test
	public void remoteIconIsFetchedOnceThenReadFromImageCache() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		final byte[] png = PageHarness.png(Color.BLUE, 32);
		server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request, for any path, is counted and answered with the blue PNG.
		server_.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				hits.incrementAndGet();
				ex.sendResponseHeaders(200, png.length);
				OutputStream out = ex.getResponseBody();
				out.write(png);
				out.close();
			}
		});
		server_.start();
		String body = "<listitem id=\"row\" type=\"oneline\" caption=\"Net\" cached=\"true\" icon=\"http://127.0.0.1:"
				+ server_.getAddress().getPort() + "/icon.png\"/>";

		// The same markup is opened twice, and with cached="true" the second open must not reach
		// the server.
		for (int round = 0; round < 2; round++) {
			HtmlPage page = h_.open(body);
			LineItemView row = (LineItemView) page.getElementById("row");
			int colour = 0;
			// Up to 100 paints 20 ms apart (about 2 s) until the fetched icon paints blue; an
			// empty icon rectangle counts as not loaded yet.
			for (int i = 0; i < 100 && colour != Color.BLUE; i++) {
				Thread.sleep(20);
				Bitmap bmp = h_.draw();
				Rect_ icon = onScreen(row, row.iconRc_);
				colour = icon.width_ > 0 ? bmp.getPixel(icon.x_ + icon.width_ / 2, icon.y_ + icon.height_ / 2) : 0;
			}
			assertEquals(Color.BLUE, colour);
			// After the fetch, icon_ points into the image cache directory.
			assertTrue(row.icon_.startsWith(com.welmerex.gaea.client.core.event.EventObj.IMG_CACHEDIR));
		}
		// Exactly one request across both rounds.
		assertEquals(1, hits.get());
	}

	@Test
	public void uncheckedAndCheckedBoxesShowInTheirOwnColours() throws Exception {
		HtmlPage page = h_.open("<listitem id=\"off\" type=\"oneline\" caption=\"Not ticked\" checkbox=\"true\"/>"
				+ "<listitem id=\"on\" type=\"oneline\" caption=\"Ticked\" checkbox=\"true\" checked=\"true\"/>");
		Bitmap bmp = h_.draw();
		LineItemView off = (LineItemView) page.getElementById("off");
		LineItemView on = (LineItemView) page.getElementById("on");
		Rect_ offBox = onScreen(off, off.checkboxRc_);
		Rect_ onBox = onScreen(on, on.checkboxRc_);
		int grey = Color.rgb(0x80, 0x80, 0x80); // checkbox_normal.png
		int orange = Color.rgb(0xff, 0x88, 0x00); // the box's fill when the skin gives none
		// The unticked box has grey somewhere in its rectangle, while the ticked box has none and
		// shows orange instead.
		assertTrue(PageHarness.has(bmp, offBox.x_, offBox.y_, offBox.width_, offBox.height_, grey));
		assertFalse(PageHarness.has(bmp, onBox.x_, onBox.y_, onBox.width_, onBox.height_, grey));
		assertTrue(PageHarness.has(bmp, onBox.x_, onBox.y_, onBox.width_, onBox.height_, orange));
	}
}
