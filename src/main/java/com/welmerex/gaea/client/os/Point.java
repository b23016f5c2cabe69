package com.welmerex.gaea.client.os;

/**
 * A point in page pixels.
 */
public class Point {

	public int x_;
	public int y_;

	public Point() {
	}

	public Point(int x, int y) {
		set(x, y);
	}

	public void set(int x, int y) {
		x_ = x;
		y_ = y;
	}
}
