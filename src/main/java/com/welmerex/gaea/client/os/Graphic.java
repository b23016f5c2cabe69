package com.welmerex.gaea.client.os;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

/**
 * The runtime's drawing surface: paints rects, text, images and arcs in page pixels on an Android
 * Canvas. Colours are ARGB ints. Text alignment codes: 0 = left/top, 50 = centre, 100 = right/bottom.
 */
public class Graphic {

	public int width_;
	public int height_;
	public Canvas canvas_;
	private final Context context_;
	private final Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Canvas save counts of the clips set by setClip, innermost last. */
	private final ArrayList<Integer> clipStack_ = new ArrayList<Integer>();

	public Graphic(Context context, int width, int height, Canvas canvas) {
		context_ = context;
		width_ = width;
		height_ = height;
		canvas_ = canvas;
	}

	public Canvas getCanvas() {
		return canvas_;
	}

	public Rect_ getClipBounds() {
		Rect r = canvas_.getClipBounds();
		return new Rect_(r.left, r.top, r.width(), r.height());
	}

	/** Narrows drawing to rc until the matching restoreClip. */
	public void setClip(Rect_ rc, HtmlPage page) {
		clipStack_.add(canvas_.save());
		canvas_.clipRect(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
	}

	/** Gives back the clip that was in force before the last setClip. */
	public void restoreClip(Rect_ rc, HtmlPage page) {
		if (clipStack_.isEmpty()) {
			return;
		}
		canvas_.restoreToCount(clipStack_.remove(clipStack_.size() - 1));
	}

	private Paint paint(int color, Paint.Style style, int strokeWidth) {
		paint_.reset();
		paint_.setAntiAlias(true);
		paint_.setColor(color);
		paint_.setStyle(style == null ? Paint.Style.FILL : style);
		paint_.setStrokeWidth(strokeWidth);
		return paint_;
	}

	private static RectF rectF(Rect_ rc) {
		return new RectF(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
	}

	/** A rectangle; alpha in 0..1 replaces the colour's own alpha when it is 0 or more. */
	public void drawRect(Rect_ rc, int color, int strokeWidth, double alpha, Paint.Style style) {
		Paint p = paint(color, style, strokeWidth);
		if (alpha >= 0) {
			p.setAlpha((int) (255 * Math.min(1.0, alpha)));
		}
		canvas_.drawRect(rectF(rc), p);
	}

	public void drawRoundRect(Rect_ rc, int color, int radius, int strokeWidth, Paint.Style style) {
		canvas_.drawRoundRect(rectF(rc), radius, radius, paint(color, style, strokeWidth));
	}

	/** A rounded rect drawn with the given opacity (0..1; below 0 means opaque). */
	public void drawOpacityRoundRect(Rect_ rc, int color, int radius, int strokeWidth, float opacity, Paint.Style style) {
		Paint p = paint(color, style, strokeWidth);
		if (opacity >= 0) {
			p.setAlpha((int) (Color.alpha(color) * Math.min(1f, opacity)));
		}
		canvas_.drawRoundRect(rectF(rc), radius, radius, p);
	}

	/** A filled rounded rect with a border of borderSize in borderColor. */
	public void drawFillRoundRect(Rect_ rc, int fillColor, int borderColor, int radius, int borderSize, boolean isFocus, float opacity) {
		Paint p = paint(fillColor, Paint.Style.FILL, 0);
		if (opacity >= 0) {
			p.setAlpha((int) (Color.alpha(fillColor) * Math.min(1f, opacity)));
		}
		RectF r = rectF(rc);
		canvas_.drawRoundRect(r, radius, radius, p);
		if (borderSize > 0) {
			float half = borderSize / 2f;
			r.inset(half, half);
			canvas_.drawRoundRect(r, radius, radius, paint(borderColor, Paint.Style.STROKE, borderSize));
		}
	}

	public void fillEllipes(int color, int left, int top, int right, int bottom) {
		canvas_.drawOval(new RectF(left, top, right, bottom), paint(color, Paint.Style.FILL, 0));
	}

	/** A filled circle in rc with a border of borderWidth. */
	public void drawRoundFillCircle(Rect_ rc, int fillColor, int borderWidth, int borderColor) {
		RectF r = rectF(rc);
		canvas_.drawOval(r, paint(fillColor, Paint.Style.FILL, 0));
		if (borderWidth > 0) {
			canvas_.drawOval(r, paint(borderColor, Paint.Style.STROKE, borderWidth));
		}
	}

	public void drawArc(Rect_ rc, int startAngle, int sweepAngle, int color, int strokeWidth, Paint.Style style, boolean useCenter) {
		canvas_.drawArc(rectF(rc), startAngle, sweepAngle, useCenter, paint(color, style, strokeWidth));
	}

	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		paint_.reset();
		paint_.setFilterBitmap(true);
		canvas_.drawBitmap(bitmap, src, dst, paint_);
	}

	public void drawImage(Bitmap bitmap, Rect_ rc) {
		drawBitmap(bitmap, null, new Rect(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom()));
	}

	/** Draws the image stretched over rc. */
	public void drawImageInfo(Drawable d, Canvas canvas, Rect_ rc, View view) {
		if (d == null || rc == null) {
			return;
		}
		d.setBounds(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
		d.draw(canvas);
	}

	/** mode 1: the image keeps its aspect ratio, fitted and centred in rc; else as the 4-argument form. */
	public void drawImageInfo(Drawable d, Canvas canvas, Rect_ rc, int mode, View view) {
		if (d == null || rc == null) {
			return;
		}
		int iw = d.getIntrinsicWidth();
		int ih = d.getIntrinsicHeight();
		if (mode != 1 || iw <= 0 || ih <= 0 || rc.width_ <= 0 || rc.height_ <= 0) {
			drawImageInfo(d, canvas, rc, view);
			return;
		}
		int w = rc.width_;
		int h = w * ih / iw;
		if (h > rc.height_) {
			h = rc.height_;
			w = h * iw / ih;
		}
		drawImageInfo(d, canvas, new Rect_(rc.x_ + (rc.width_ - w) / 2, rc.y_ + (rc.height_ - h) / 2, w, h), view);
	}

	/** Draws the image over rc, its corners cut round with the given radius. */
	public void drawRoundImage(Drawable d, Canvas canvas, Rect_ rc, int radius) {
		if (d == null || rc == null) {
			return;
		}
		int count = canvas.save();
		Path path = new Path();
		path.addRoundRect(rectF(rc), radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		d.setBounds(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
		d.draw(canvas);
		canvas.restoreToCount(count);
	}

	/** The sign of an image that could not be loaded: a grey frame with a cross. */
	public void drawErrorImage(Rect_ rc) {
		drawRect(rc, UIbase.COLOR_LightGray, 2, -1, Paint.Style.STROKE);
		Paint p = paint(UIbase.COLOR_Gray, Paint.Style.STROKE, 2);
		canvas_.drawLine(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom(), p);
		canvas_.drawLine(rc.GetRight(), rc.y_, rc.x_, rc.GetBottom(), p);
	}

	/** The sign of an image still loading: a light box with a ring in the middle. */
	public void drawWaitImage(Rect_ rc) {
		drawRect(rc, UIbase.COLOR_LightGray, 0, -1, Paint.Style.FILL);
		int d = Math.min(rc.width_, rc.height_) / 3;
		Rect_ ring = new Rect_(rc.x_ + (rc.width_ - d) / 2, rc.y_ + (rc.height_ - d) / 2, d, d);
		drawArc(ring, 0, 270, UIbase.COLOR_White, Math.max(1, d / 8), Paint.Style.STROKE, false);
	}

	/** One line of text in rc, aligned by halign and valign and cut off at the rect. */
	public void drawString(String text, int color, Rect_ rc, int halign, int valign, Font font, int lineHeight) {
		if (text == null || text.length() == 0 || rc == null) {
			return;
		}
		TextPaint p = font.getPaint();
		p.setColor(color);
		Paint.FontMetrics fm = p.getFontMetrics();
		float w = p.measureText(text);
		float x = rc.x_;
		if (halign == 50) {
			x += (rc.width_ - w) / 2;
		} else if (halign == 100) {
			x += rc.width_ - w;
		}
		float y;
		if (valign == 50) {
			y = rc.y_ + (rc.height_ - (fm.descent - fm.ascent)) / 2 - fm.ascent;
		} else if (valign == 100) {
			y = rc.GetBottom() - fm.descent;
		} else {
			y = rc.y_ - fm.ascent;
		}
		int count = canvas_.save();
		canvas_.clipRect(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
		canvas_.drawText(text, x, y, p);
		canvas_.restoreToCount(count);
	}

	/** Text broken into lines that fit rc's width (TextUtil), drawn from rc's top. */
	public void drawMultiString(String text, int color, Rect_ rc, int halign, int valign, Font font, int lineHeight, EventObj.TextInfo info) {
		if (text == null || rc == null) {
			return;
		}
		TextUtil util = new TextUtil(text, rc, color, Color.alpha(color), font.size_, halign, valign, false,
				font.style_, lineHeight, info == null ? new EventObj.TextInfo() : info);
		util.initText();
		util.drawText(canvas_, -1, false);
	}

	public int measureTextWidth(Font font, String text) {
		if (text == null) {
			return 0;
		}
		return (int) Math.ceil(font.getPaint().measureText(text));
	}

	public int measureSinglelineTextHeight(Font font) {
		return Font.getFontSize(font.size_);
	}

	/** The height the text takes when broken into lines of the given width. */
	public int measureTextHeight(Font font, String text, int width, int lineHeight, EventObj.TextInfo info) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		EventObj.TextInfo lines = info == null ? new EventObj.TextInfo() : info;
		TextUtil util = new TextUtil(text, new Rect_(0, 0, width, Integer.MAX_VALUE / 2), 0, 255, font.size_, 0, 0,
				false, font.style_, lineHeight, lines);
		util.initText();
		int count = Math.max(1, lines.mString.size());
		return count * Font.getFontSize(font.size_) + (count - 1) * Math.max(0, lineHeight);
	}
}
