/*
 * Builds a 61 by 37 patterned image, has the JDK's ImageIO encode it as GIF, gives those bytes to
 * a GifDecode keyed "test:pattern.gif", and polls until it reports itself decoded. It then checks
 * that there is exactly one frame and that every pixel matches the pattern. Finally it checks that
 * a fresh GifDecode with the same key, never given input, reports itself decoded too.
 */
package com.welmerex.gaea.client.html.view.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * A GIF written by another encoder (the JDK's, with a full LZW dictionary) decodes to its own
 * pixels, and a second decoder for the same key finds the frames decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDecodeTest {

	private static final int[] COLOURS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xff000000 };

	private static int expected(int x, int y) {
		// The colour index mixes blocks of x, bands of y and the product x*y. For example, x 4, y
		// 6 gives (1 + 1*2 + 24 % 3) % 5 = 3, which is white.
		return COLOURS[((x / 3) + (y / 5) * 2 + (x * y) % 3) % COLOURS.length];
	}

	@Test
	public void decodesAnotherEncodersGif() throws Exception {
		int w = 61;
		int h = 37;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, expected(x, y));
			}
		}
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(img, "gif", gif));

		GifDecode decoder = new GifDecode("test:pattern.gif");
		decoder.setInputStream(new ByteArrayInputStream(gif.toByteArray()));
		decoder.start();
		// Polls at most 100 times with 20 ms sleeps, about two seconds in all. If decoding is not
		// done by then, the frame count assertion below fails.
		for (int i = 0; i < 100 && !decoder.hasDecoded(); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, decoder.getFrameCount());
		Bitmap frame = decoder.getFrame(0);
		assertEquals(w, frame.getWidth());
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				assertEquals("at " + x + "," + y, expected(x, y), frame.getPixel(x, y));
			}
		}
		// This decoder gets no stream and is never started, so its answer can only come from what
		// the first decoder left behind under the same key.
		assertTrue(new GifDecode("test:pattern.gif").hasDecoded());
	}
}
