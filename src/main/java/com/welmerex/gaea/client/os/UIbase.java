/*
 * Named ARGB colours shared as static ints by the drawing code, all fully opaque.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Color;

/**
 * The named colours of the runtime's drawing code (ARGB).
 */
public class UIbase {
	public static int COLOR_White = Color.WHITE;
	/**
	 * Middle grey: 128 is about half of 255 in each channel.
	 */
	public static int COLOR_Gray = Color.rgb(128, 128, 128);
	public static int COLOR_LightGray = Color.rgb(211, 211, 211);
	public static int COLOR_OrangeYellow = Color.rgb(255, 165, 0);
	public static int COLOR_YellowGreen = Color.rgb(154, 205, 50);
	public static int COLOR_DEFAULT_BACKGROUND_CLICK = Color.rgb(217, 217, 217);
}
