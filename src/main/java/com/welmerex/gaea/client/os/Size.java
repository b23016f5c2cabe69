package com.welmerex.gaea.client.os;

/**
 * A width and height in page pixels; -1 on an axis means "not set" to the views that use it.
 */
public class Size {

	public int width_;
	public int height_;

	public Size() {
	}

	public Size(int width, int height) {
		width_ = width;
		height_ = height;
	}

	public void clear() {
		width_ = 0;
		height_ = 0;
	}
}
