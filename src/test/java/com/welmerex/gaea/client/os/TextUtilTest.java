/*
 * Draws into real bitmaps under Robolectric's native graphics mode, so text measurement and
 * painting give true pixel results. One test checks line breaking through Graphic.drawMultiString
 * and the lines it records in TextInfo. The other checks that a TextUtil drawn twice paints
 * identical bitmaps.
 */
package com.welmerex.gaea.client.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welmerex.gaea.client.core.event.EventObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A long text drawn in a box (Graphic.drawMultiString, through TextUtil) is broken into lines no
 * wider than the box, and no more lines than the box is high for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextUtilTest {

	@Test
	public void longTextBrokenIntoLinesThatFitTheBox() {
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Graphic g = new Graphic(null, 200, 200, new Canvas(bmp));
		Font font = new Font(Font.STYLE_PLAIN, 20);
		int lineHeight = Font.getFontSize(20);
		// The box is three and a half line heights tall, so only three whole lines fit; if
		// lineHeight were 24 the height would be 24*3+12 = 84.
		Rect_ box = new Rect_(10, 10, 120, lineHeight * 3 + lineHeight / 2);
		String text = "The quick brown fox jumps over the lazy dog, then runs far away over the hills.";
		EventObj.TextInfo info = new EventObj.TextInfo();

		g.drawMultiString(text, Color.BLACK, box, 0, 0, font, 0, info);

		assertEquals(3, info.mString.size());
		StringBuilder joined = new StringBuilder();
		for (String line : info.mString) {
			// Each line is measured with the same font, and the line itself is the failure message
			// so a too-wide line shows which one.
			assertTrue(line, g.measureTextWidth(font, line) <= box.width_);
			joined.append(line);
		}
		// The joined lines must be a prefix of the text, so breaks keep their spaces inside the
		// lines and no words are skipped or reordered.
		assertTrue(text.startsWith(joined.toString()));
		// the lines were painted inside the box
		boolean inked = false;
		for (int x = box.x_; x < box.GetRight(); x++) {
			// Samples one row half a line height below the box top, across its width. A fresh
			// ARGB_8888 bitmap is all 0, so any non-zero pixel means ink.
			inked |= bmp.getPixel(x, box.y_ + lineHeight / 2) != 0;
		}
		assertTrue(inked);
	}

	@Test
	public void multiLineTextDrawnAgainLandsWhereItDidTheFirstTime() {
		TextUtil util = new TextUtil("one\ntwo", new Rect_(0, 0, 100, 100), Color.BLACK, 255, 20, 0, 0, false,
				Font.STYLE_PLAIN, 0, null);
		util.initText();
		Bitmap first = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Bitmap again = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		util.drawText(new Canvas(first), -1, false);
		util.drawText(new Canvas(again), -1, false);
		// sameAs compares size, config and every pixel, so any offset on the second draw fails the
		// test.
		assertTrue(first.sameAs(again));
	}
}
