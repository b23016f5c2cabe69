package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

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
		File page = new File(dir, "photos.xhtml");
		FileOutputStream out = new FileOutputStream(page);
		out.write("<html><body><photoupload id=\"up\"><img src=\"p1.png\"/><img src=\"p2.png\"/></photoupload></body></html>"
				.getBytes("UTF-8"));
		out.close();

		Intent intent = new Intent().putExtra(GaeaMain.EXTRA_START_PAGE, page.getAbsolutePath());
		GaeaMain main = Robolectric.buildActivity(GaeaMain.class, intent).setup().get();
		PhotoUpLoadView up = (PhotoUpLoadView) WinManagerModule.getInstance().getActivePage().getElementById("up");
		android.view.View canvas = main.getPageCanvas();
		Bitmap bmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(bmp));
		PhotoUpLoadImageView first = (PhotoUpLoadImageView) ((BlockView) up.childViews_.get(0)).childViews_.get(0);
		assertEquals(Color.RED, bmp.getPixel(first.paintRc_.x_ + 10, first.paintRc_.y_ + 40));

		// the delete icon sits at the thumbnail's top right
		int x = first.paintRc_.GetRight() - Utils.changeDipToPx(6) - 4;
		int y = first.paintRc_.y_ + Utils.changeDipToPx(2) + 4;
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, up.photos_.size());
		assertEquals("p2.png", up.photos_.get(0));
		assertEquals(1, up.childViews_.size());
		canvas.draw(new Canvas(bmp));
		View second = ((BlockView) up.childViews_.get(0)).childViews_.get(0);
		assertEquals(Color.BLUE, bmp.getPixel(second.paintRc_.x_ + 10, second.paintRc_.y_ + 40));
		assertEquals(up.paintRc_.x_, second.paintRc_.x_);
	}
}
