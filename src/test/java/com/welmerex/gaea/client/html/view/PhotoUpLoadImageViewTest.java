package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A photo-upload control shows its photos as thumbnails; a tap on a thumbnail's delete icon takes
 * the photo off the control and the thumbnail out of the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUpLoadImageViewTest {

	private static void png(File f, int colour) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void deleteIconRemovesPhoto() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		png(new File(dir, "p1.png"), Color.RED);
		png(new File(dir, "p2.png"), Color.BLUE);
		PageHarness h = new PageHarness();
		h.open("<photoupload id=\"up\"><img src=\"p1.png\"/><img src=\"p2.png\"/></photoupload>");
		PhotoUpLoadView up = (PhotoUpLoadView) PageHarness.active().getElementById("up");
		Bitmap bmp = h.draw();
		PhotoUpLoadImageView first = (PhotoUpLoadImageView) ((BlockView) up.childViews_.get(0)).childViews_.get(0);
		assertEquals(Color.RED, bmp.getPixel(first.paintRc_.x_ + 10, first.paintRc_.y_ + 40));

		// the delete icon sits at the thumbnail's top right
		int x = first.paintRc_.GetRight() - Utils.changeDipToPx(6) - 4;
		int y = first.paintRc_.y_ + Utils.changeDipToPx(2) + 4;
		h.tap(x, y);

		assertEquals(1, up.photos_.size());
		assertEquals("p2.png", up.photos_.get(0));
		assertEquals(1, up.childViews_.size());
		bmp = h.draw();
		View second = ((BlockView) up.childViews_.get(0)).childViews_.get(0);
		assertEquals(Color.BLUE, bmp.getPixel(second.paintRc_.x_ + 10, second.paintRc_.y_ + 40));
		assertEquals(up.paintRc_.x_, second.paintRc_.x_);
	}
}
