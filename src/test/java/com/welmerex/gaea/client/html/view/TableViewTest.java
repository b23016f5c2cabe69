package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welmerex.gaea.client.html.HtmlPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A table shows as rows of cells side by side; a script's row and cell styles (colour, image) show
 * in the paint.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableViewTest {

	private final PageHarness h_ = new PageHarness();

	@Test
	public void cellsSitSideBySideAndScriptStylesShow() throws Exception {
		String red = PageHarness.write("red.png", PageHarness.png(Color.RED, 8));
		HtmlPage page = h_.open("<table><tr id=\"r\"><td id=\"a\">A</td><td id=\"b\" style=\"width:100px\">B</td></tr>"
				+ "<tr><td id=\"c\">C</td></tr></table><script>document.getElementById('b').style.backgroundColor = '#00ff00';"
				+ "document.getElementById('r').style.backgroundColor = '#0000ff';"
				+ "document.getElementById('c').style.backgroundImage = '" + red + "';</script>");
		Bitmap bmp = h_.draw();
		View a = page.getElementById("a");
		View b = page.getElementById("b");
		View c = page.getElementById("c");
		assertEquals(a.paintRc_.y_, b.paintRc_.y_);
		assertEquals(a.paintRc_.GetRight(), b.paintRc_.x_);
		assertEquals(100, b.paintRc_.width_);
		assertEquals(a.paintRc_.GetBottom(), c.paintRc_.y_);
		assertEquals(Color.GREEN, bmp.getPixel(b.paintRc_.GetRight() - 2, b.paintRc_.y_ + 2));
		assertEquals(Color.BLUE, bmp.getPixel(a.paintRc_.GetRight() - 2, a.paintRc_.y_ + 2));
		assertEquals(Color.RED, bmp.getPixel(c.paintRc_.GetRight() - 2, c.paintRc_.y_ + 2));
	}
}
