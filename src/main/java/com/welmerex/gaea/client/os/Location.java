package com.welmerex.gaea.client.os;

/**
 * A position on the screen.
 */
public class Location {

	public int x_;
	public int y_;

	public Location(int x, int y) {
		x_ = x;
		y_ = y;
	}
}
