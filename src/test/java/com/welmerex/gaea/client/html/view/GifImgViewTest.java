/*
 * Loads GIFs from the app's files directory and checks the pixel painted at the image's centre.
 * The first test starts the full GaeaMain activity on a start page and paints its page canvas into
 * a bitmap, while the other tests use PageHarness. drawThread() finds the animation thread by its
 * class name among all live threads, so each test can join or poll the thread the view started.
 * GREEN is written to disk in one test and handed straight to setImageBody() in another.
 */
package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * A GIF in a page animates: its frames (red, then blue) take turns on the screen as its thread
 * advances them; when the page is hidden the thread ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifImgViewTest {

	/**
	 * Copies in 4 KB chunks until read returns -1, then closes both streams.
	 */
	private static void copy(InputStream in, File to) throws Exception {
		FileOutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}

	@Test
	public void gifFramesAdvanceOnScreen() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		copy(getClass().getResourceAsStream("/gif/anim.gif"), new File(dir, "anim.gif"));
		File page = new File(dir, "gif.xhtml");
		FileOutputStream out = new FileOutputStream(page);
		out.write("<html><body><img id=\"anim\" src=\"anim.gif\" style=\"width:32px;height:32px\"/></body></html>".getBytes("UTF-8"));
		out.close();

		// GaeaMain opens the page named by EXTRA_START_PAGE during setup.
		Intent intent = new Intent().putExtra(GaeaMain.EXTRA_START_PAGE, page.getAbsolutePath());
		GaeaMain main = Robolectric.buildActivity(GaeaMain.class, intent).setup().get();
		HtmlPage shown = WinManagerModule.getInstance().getActivePage();
		View gif = shown.getElementById("anim");
		assertTrue(gif instanceof GifImgView);
		android.view.View canvas = main.getPageCanvas();
		Bitmap bmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		boolean red = false;
		boolean blue = false;
		// Up to 80 paints 50 ms apart (about 4 s), stopping once both red and blue have been seen;
		// 16 is half of the 32 px size, so the pixel is the centre.
		for (int i = 0; i < 80 && !(red && blue); i++) {
			Thread.sleep(50);
			// Idling the main looper runs any work the animation thread posted before the next
			// paint.
			shadowOf(Looper.getMainLooper()).idle();
			canvas.draw(new Canvas(bmp));
			int c = bmp.getPixel(gif.paintRc_.x_ + 16, gif.paintRc_.y_ + 16);
			red |= c == Color.RED;
			blue |= c == Color.BLUE;
		}
		assertTrue(red && blue);

		// hiding the page ends the animation's thread, and signals no process
		Thread drawThread = drawThread();
		// Deactivating the page must stop the thread within the 2 s join.
		shown.setActive(false);
		drawThread.join(2000);
		assertFalse(drawThread.isAlive());
		assertFalse(ShadowProcess.wasKilled((int) drawThread.getId()));
	}

	/** A 1x1 GIF of one green pixel. */
	private static final byte[] GREEN = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, (byte) 0xff, 0,
			0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b };

	private static Thread drawThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matched by the nested class name's suffix and only if alive; the first match is
			// returned, or null when no such thread runs.
			if (t.getClass().getName().endsWith("GifImgView$DrawThread") && t.isAlive()) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void newSrcReplacesAnimatingImage() throws Exception {
		copy(getClass().getResourceAsStream("/gif/anim.gif"), new File(RuntimeEnvironment.getApplication().getFilesDir(), "anim.gif"));
		PageHarness.write("green.gif", GREEN);
		PageHarness h = new PageHarness();
		h.open("<img id=\"anim\" src=\"anim.gif\" style=\"width:32px;height:32px\"/>");
		GifImgView gif = (GifImgView) PageHarness.active().getElementById("anim");
		h.draw();
		// Swaps the source while the animation runs, then polls for up to 2 s until the centre
		// turns green.
		gif.setSrc("green.gif", false);
		boolean green = false;
		for (int i = 0; i < 40 && !green; i++) {
			Thread.sleep(50);
			green = h.draw().getPixel(gif.paintRc_.x_ + 16, gif.paintRc_.y_ + 16) == Color.GREEN;
		}
		assertTrue(green);
	}

	@Test
	public void hidingPageEndsThreadWaitingForDecoding() throws Exception {
		PageHarness h = new PageHarness();
		HtmlPage shown = h.open("<img id=\"net\" src=\"http://127.0.0.1:9/a.gif\" style=\"width:32px;height:32px\"/>");
		GifImgView gif = (GifImgView) shown.getElementById("net");
		// The image bytes are given directly with -1 sizes, after which getSrc() names a file on
		// disk that is deleted next.
		gif.setImageBody(GREEN, -1, -1, "");
		// the cache is cleared before the image is painted: its decoding never starts
		new File(gif.getSrc()).delete();
		h.draw();
		// The thread exists and waits for decoding that cannot start.
		Thread t = drawThread();
		shown.setActive(false);
		// polled: join would wait on the thread's own lock, which its run holds
		for (int i = 0; i < 40 && t.isAlive(); i++) {
			Thread.sleep(50);
		}
		// After at most 2 s of polling, the thread must have ended.
		assertFalse(t.isAlive());
	}
}
