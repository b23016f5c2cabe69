package com.welmerex.gaea.client.os;

/**
 * A rectangle in page pixels: origin x_, y_ and size width_, height_.
 */
public class Rect_ {

	public int x_;
	public int y_;
	public int width_;
	public int height_;

	public Rect_() {
	}

	public Rect_(Rect_ rc) {
		copy(rc);
	}

	public Rect_(int x, int y, int width, int height) {
		SetRect(x, y, width, height);
	}

	public void SetRect(int x, int y, int width, int height) {
		x_ = x;
		y_ = y;
		width_ = width;
		height_ = height;
	}

	public void copy(Rect_ rc) {
		if (rc == null) {
			clear();
			return;
		}
		SetRect(rc.x_, rc.y_, rc.width_, rc.height_);
	}

	public void clear() {
		SetRect(0, 0, 0, 0);
	}

	public int GetRight() {
		return x_ + width_;
	}

	public int GetBottom() {
		return y_ + height_;
	}

	public boolean contains(int x, int y) {
		return x >= x_ && x < x_ + width_ && y >= y_ && y < y_ + height_;
	}

	/** Grows each side by d; a negative d shrinks each side by -d. */
	public void zoom(int d) {
		x_ -= d;
		y_ -= d;
		width_ += 2 * d;
		height_ += 2 * d;
	}

	/** The overlap of a and b; width_ or height_ is 0 or less when they don't meet. */
	public static Rect_ Intersect(Rect_ a, Rect_ b) {
		Rect_ out = new Rect_();
		Intersect(a, b, out);
		return out;
	}

	public static void Intersect(Rect_ a, Rect_ b, Rect_ out) {
		int left = Math.max(a.x_, b.x_);
		int top = Math.max(a.y_, b.y_);
		int right = Math.min(a.GetRight(), b.GetRight());
		int bottom = Math.min(a.GetBottom(), b.GetBottom());
		out.SetRect(left, top, right - left, bottom - top);
	}

	@Override
	public String toString() {
		return "Rect_(" + x_ + "," + y_ + "," + width_ + "," + height_ + ")";
	}
}
