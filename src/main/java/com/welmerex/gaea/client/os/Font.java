package com.welmerex.gaea.client.os;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welmerex.gaea.client.util.Utils;

/**
 * A text font: style bits and a size in pixels. Style bits: STYLE_BOLD, STYLE_ITALIC,
 * STYLE_UNDERLINE; 8 (STYLE_PLAIN) is the plain system face.
 */
public class Font {

	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINE = 4;
	public static final int STYLE_PLAIN = 8;

	private static final Typeface typeface_ = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

	public int style_;
	public int size_;
	private TextPaint paint_;

	public Font(int style, int size) {
		style_ = style;
		size_ = size;
	}

	/** A paint set up for this font (shared by the font's users; colour is set by the caller). */
	public TextPaint getPaint() {
		if (paint_ == null) {
			paint_ = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			Utils.getFontPaint(size_, style_, typeface_, paint_);
		}
		return paint_;
	}

	/** The height of one text line for a font of the given size. */
	public static int getFontSize(int size) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top + 0.5);
	}
}
