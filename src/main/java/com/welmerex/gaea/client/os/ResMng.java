package com.welmerex.gaea.client.os;

import android.graphics.Color;
import android.util.TypedValue;

import com.welmerex.gaea.client.base.GaeaMain;

import java.util.HashMap;

/**
 * The runtime's shared drawing resources: default colours, font sizes and a cache of fonts.
 */
public class ResMng {

	public static ResMng gInstance_ = new ResMng();

	public static int DEFAULT_FONT_COLOR = Color.rgb(51, 51, 51);
	public static int DEFAULT_SECOND_FONT_COLOR = Color.rgb(153, 153, 153);
	public static int DEFAULT_BORDER_COLOR = Color.rgb(204, 204, 204);
	public static int FONT_DISABLED_COLOR = Color.rgb(170, 170, 170);
	public static int SELECT_COLOR = Color.rgb(255, 136, 0);
	public static int VIEW_DISAGLED_BGCOLOR = Color.rgb(238, 238, 238);

	private final HashMap<Long, Font> fonts_ = new HashMap<Long, Font>();

	private ResMng() {
	}

	public static ResMng createInstance() {
		return gInstance_;
	}

	/** A font of the given style and pixel size, shared between callers. */
	public synchronized Font getFont(int style, int size) {
		Long key = ((long) style << 32) | (size & 0xffffffffL);
		Font font = fonts_.get(key);
		if (font == null) {
			font = new Font(style, size);
			fonts_.put(key, font);
		}
		return font;
	}

	/** A font size of the markup (points on a phone screen) in pixels of this screen. */
	public int getFontSize(int size) {
		if (GaeaMain.getContext() == null) {
			return size;
		}
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size * 0.75f,
				GaeaMain.getContext().getResources().getDisplayMetrics());
		return Math.round(px);
	}
}
