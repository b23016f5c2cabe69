package com.welmerex.gaea.client.html.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens a page written into the app's files in GaeaMain, paints it and touches it as a finger
 * would.
 */
public class PageHarness {

	public GaeaMain main_;

	/** Writes a file of the app's files folder; its path. */
	public static String write(String name, byte[] data) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f.getAbsolutePath();
	}

	/** Opens a page whose body is body (or the page body, when it starts with html); the page shown. */
	public HtmlPage open(String body) throws IOException {
		String xhtml = body.startsWith("<html") ? body : "<html><body>" + body + "</body></html>";
		String path = write("page.xhtml", xhtml.getBytes("UTF-8"));
		Intent intent = new Intent().putExtra(GaeaMain.EXTRA_START_PAGE, path);
		main_ = Robolectric.buildActivity(GaeaMain.class, intent).setup().get();
		return WinManagerModule.getInstance().getActivePage();
	}

	/**
	 * Shows a page titled T0 whose body is body, at file:///android_asset/page/test.xhtml, in a
	 * GaeaMain started without a start page; the page shown.
	 */
	public HtmlPage show(String body) {
		main_ = Robolectric.buildActivity(GaeaMain.class).setup().get();
		return WinManagerModule.getInstance().showPage("file:///android_asset/page/test.xhtml",
				"<html><head><title>T0</title></head><body>" + body + "</body></html>", false, main_);
	}

	public static HtmlPage active() {
		return WinManagerModule.getInstance().getActivePage();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public Bitmap draw() {
		idle();
		android.view.View v = main_.getPageCanvas();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	public void touch(int action, int x, int y) {
		main_.getPageCanvas().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** A solid PNG of colour, size x size. */
	public static byte[] png(int colour, int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** True when some pixel of the rect (x, y, w, h) of bmp has colour. */
	public static boolean has(Bitmap bmp, int x, int y, int w, int h, int colour) {
		for (int i = Math.max(0, x); i < Math.min(bmp.getWidth(), x + w); i++) {
			for (int j = Math.max(0, y); j < Math.min(bmp.getHeight(), y + h); j++) {
				if (bmp.getPixel(i, j) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	/** The pixels inside r on bmp, row by row. */
	public static int[] pixels(Bitmap bmp, com.welmerex.gaea.client.os.Rect_ r) {
		int[] px = new int[r.width_ * r.height_];
		bmp.getPixels(px, 0, r.width_, r.x_, r.y_, r.width_, r.height_);
		return px;
	}

	/** True when some pixel inside r on bmp is dark (text). */
	public static boolean dark(Bitmap bmp, com.welmerex.gaea.client.os.Rect_ r) {
		for (int i = Math.max(0, r.x_); i < Math.min(bmp.getWidth(), r.x_ + r.width_); i++) {
			for (int j = Math.max(0, r.y_); j < Math.min(bmp.getHeight(), r.y_ + r.height_); j++) {
				int c = bmp.getPixel(i, j);
				if (android.graphics.Color.red(c) < 140 && android.graphics.Color.green(c) < 140 && android.graphics.Color.blue(c) < 140) {
					return true;
				}
			}
		}
		return false;
	}
}
