package com.welmerex.gaea.client.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers.
 */
public class DrawableUtil {

	/**
	 * A new bitmap (the caller's to recycle) with the drawable drawn at its own size (1 x 1 when it
	 * has none); null for null.
	 */
	public static Bitmap drawabletoBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}
}
