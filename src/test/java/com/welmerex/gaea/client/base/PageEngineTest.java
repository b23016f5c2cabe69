/*
 * Drives GaeaMain and the page engine under Robolectric with native graphics, so painted pixels
 * can be read back from a bitmap. start opens the asset page start.xhtml through GaeaMain's
 * start-page extra and returns the window manager's active page. draw renders the page canvas into
 * a bitmap. tap sends a down and an up inside a view's paintRc_ and idles the main looper so
 * posted work finishes. Each test that taps or reads positions calls draw first. The colour and
 * font test builds its page from a markup string with PageHarness instead of GaeaMain.
 */
package com.welmerex.gaea.client.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.AnchorView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.PageHarness;
import com.welmerex.gaea.client.html.view.TextView;
import com.welmerex.gaea.client.html.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start page opens, lays out and paints in GaeaMain; touches on it reach its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageEngineTest {

	/**
	 * Set by start; draw and tap both use its page canvas, so start must run before either.
	 */
	private GaeaMain main_;

	private HtmlPage start() {
		Intent intent = new Intent().putExtra(GaeaMain.EXTRA_START_PAGE, "file:///android_asset/page/start.xhtml");
		main_ = Robolectric.buildActivity(GaeaMain.class, intent).setup().get();
		return WinManagerModule.getInstance().getActivePage();
	}

	private Bitmap draw() {
		android.view.View v = main_.getPageCanvas();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	private void tap(View view) {
		// Touches a quarter of the way across and halfway down the view's rectangle: x 10, width
		// 200, y 50 and height 40 give the point (60, 70).
		int x = view.paintRc_.x_ + view.paintRc_.width_ / 4;
		int y = view.paintRc_.y_ + view.paintRc_.height_ / 2;
		android.view.View v = main_.getPageCanvas();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 10 ms after the down at the same point with no move between, unlike the
		// drag test.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs whatever the tap posted, such as opening the linked page, before the caller
		// checks the active page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageWithBlocksTextAndImageOpensAndPaints() {
		HtmlPage page = start();
		View inner = page.getElementById("inner");
		assertTrue(inner instanceof DivView);
		assertSame(page.getElementById("welcome"), inner.getParent());
		assertTrue(((DivView) inner).childViews_.get(0) instanceof TextView);
		ImgView logo = (ImgView) page.getElementById("logo");
		assertNotNull(logo.pImage);

		Bitmap bmp = draw();
		// the outer block's own colour shows left of the inner block, the inner's inside it
		View welcome = page.getElementById("welcome");
		// x is two pixels into the outer block and y two pixels into the inner one, so this point
		// lies left of the inner block and must show the outer block's colour.
		assertEquals(Color.rgb(0xdd, 0xe8, 0xf8), bmp.getPixel(welcome.paintRc_.x_ + 2, inner.paintRc_.y_ + 2));
		assertEquals(Color.rgb(0xc4, 0xd6, 0xf2), bmp.getPixel(inner.paintRc_.x_ + 4, inner.paintRc_.y_ + 2));
		// the image (a solid placeholder) is drawn at its own size under the blocks
		assertEquals(64, logo.paintRc_.width_);
		// The logo must start at or below the bottom of the outer block.
		assertTrue(logo.paintRc_.y_ >= welcome.paintRc_.GetBottom());
		assertEquals(Color.rgb(0x2a, 0x7a, 0x3c), bmp.getPixel(logo.paintRc_.x_ + 32, logo.paintRc_.y_ + 24));
	}

	@Test
	public void textTakesTheColourAndFontSizeOfItsElement() throws Exception {
		PageHarness h = new PageHarness();
		HtmlPage page = h.open("<div id=\"in\" style=\"color:#ffffff;background-color:#2040c0;font-size:32px\">Inner text</div>"
				+ "<div id=\"plain\">Inner text</div>");
		Bitmap bmp = h.draw();
		View text = ((DivView) page.getElementById("in")).childViews_.get(0);
		View plain = ((DivView) page.getElementById("plain")).childViews_.get(0);
		// The white-on-blue text must show white somewhere in its box, and PageHarness.dark must
		// be false for its rectangle. The 32px font must make its box taller than the same text
		// left unstyled.
		assertTrue(PageHarness.has(bmp, text.paintRc_.x_, text.paintRc_.y_, text.paintRc_.width_, text.paintRc_.height_, Color.WHITE));
		assertFalse(PageHarness.dark(bmp, text.paintRc_));
		assertTrue(text.paintRc_.height_ > plain.paintRc_.height_);
	}

	@Test
	public void tapOnLinkOpensLinkedPage() {
		HtmlPage page = start();
		draw();
		tap(page.getElementById("next"));
		HtmlPage second = WinManagerModule.getInstance().getActivePage();
		assertEquals("file:///android_asset/page/second.xhtml", second.pageLocation_);
		assertNotNull(second.getElementById("second"));
	}

	@Test
	public void dragStartingOnLinkDoesNotOpenIt() {
		HtmlPage page = start();
		draw();
		View link = page.getElementById("next");
		int x = link.paintRc_.x_ + 4;
		int y = link.paintRc_.y_ + 4;
		android.view.View v = main_.getPageCanvas();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move goes 40 pixels down before the up returns to the start point, so the gesture
		// counts as a drag even though it ends where it began.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x, y + 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(page, WinManagerModule.getInstance().getActivePage());
	}

	@Test
	public void menuPopsUpOptionsAndTapOpensOptionLink() {
		HtmlPage page = start();
		draw();
		tap(page.getElementById("menu"));
		HtmlPage popup = WinManagerModule.getInstance().getActivePage();
		// Tapping the menu makes a popup window the active page; its first anchor is the option
		// used below.
		assertTrue(popup.pWindow_.isPopup_);
		AnchorView first = (AnchorView) popup.getElmentsByTagName("a").get(0);
		assertEquals("Second page", first.getText());

		draw();
		// The option must lie fully inside the canvas, or the tap at its rectangle could miss the
		// canvas.
		assertTrue(first.paintRc_.GetBottom() <= main_.getPageCanvas().getHeight());
		tap(first);
		HtmlPage opened = WinManagerModule.getInstance().getActivePage();
		// Opening the option leaves a normal page active, not the popup.
		assertTrue(!opened.pWindow_.isPopup_);
		assertEquals("file:///android_asset/page/second.xhtml", opened.pageLocation_);
	}
}
