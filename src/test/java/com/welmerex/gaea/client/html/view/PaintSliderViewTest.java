package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pen-size panel draws a dot of the pen's size beside its track; switched to graffiti, the dot
 * is the graffiti brush's (twice the size) and the stored sizes go back to their minimums.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintSliderViewTest {

	/** The width of the white dot right of the track, on the thumb's middle row. */
	private static int dotWidth(PaintSliderView v) {
		Bitmap bmp = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		int y = v.brushPosRect_.y_ + v.brushPosRect_.height_ / 2 + Utils.changeDipToPx(18);
		int n = 0;
		for (int x = v.brushProgressBarRect_.GetRight() + 1; x < 320; x++) {
			n += bmp.getPixel(x, y) == Color.WHITE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void drawsPenSizeAndSwitchesToGraffiti() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GaeaMain.setContext(activity);
		PaintSliderView v = new PaintSliderView(activity, Robolectric.buildAttributeSet().build());
		InfoConstants sizes = new InfoConstants();
		sizes.setPenSize(12);
		v.setInfoConstants(sizes);
		v.screemWidth = 320;
		v.setSliderShow(true);
		v.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(120, android.view.View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 320, 120);

		int pen = dotWidth(v);
		assertEquals(12, v.penSize_);
		v.changeMode();
		int graffiti = dotWidth(v);
		// the dot is as wide as the pen (its rim is blended), in graffiti twice that
		assertTrue(Math.abs(pen - 12) <= 2);
		assertTrue(Math.abs(graffiti - 24) <= 2);
		assertEquals(InfoConstants.minBrushSize, sizes.getPenSize());
		assertEquals(InfoConstants.minGraffiti, sizes.getMinGraffitiSize());
	}

	@Test
	public void panelMadeInCodeDraws() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GaeaMain.setContext(activity);
		PaintSliderView v = new PaintSliderView(activity);
		InfoConstants sizes = new InfoConstants();
		sizes.setPenSize(12);
		v.setInfoConstants(sizes);
		v.screemWidth = 320;
		v.setSliderShow(true);
		v.layout(0, 0, 320, 120);
		assertTrue(Math.abs(dotWidth(v) - 12) <= 2);
	}
}
