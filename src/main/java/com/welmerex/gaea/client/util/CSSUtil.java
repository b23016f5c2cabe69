/*
 * Turns CSS value strings into Android values: ARGB colours, bare image addresses and pixel font
 * sizes. Colour and font-size parsing give back the caller's default on null or unreadable input.
 */
package com.welmerex.gaea.client.util;

import android.graphics.Color;

/**
 * Parses CSS values: colours, image urls and font sizes.
 */
public class CSSUtil {

	/** "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(r,g,b,a)", "transparent" or a colour name; else def. */
	public static int parseColor(String value, int def) {
		if (value == null) {
			return def;
		}
		String v = value.trim().toLowerCase();
		if (v.length() == 0) {
			return def;
		}
		try {
			if (v.equals("transparent")) {
				return Color.TRANSPARENT;
			}
			if (v.startsWith("#") && v.length() == 4) {
				int r = Integer.parseInt(v.substring(1, 2), 16);
				int g = Integer.parseInt(v.substring(2, 3), 16);
				int b = Integer.parseInt(v.substring(3, 4), 16);
				// Shorthand digits stand for doubled pairs, so multiplying by 17 (0x11) maps f to
				// 255 and 8 to 136: "#f80" gives rgb(255,136,0).
				return Color.rgb(r * 17, g * 17, b * 17);
			}
			if (v.startsWith("#") && v.length() == 7) {
				// Six digits carry no alpha, so OR-ing 0xff000000 makes the colour opaque.
				return 0xff000000 | Integer.parseInt(v.substring(1), 16);
			}
			if (v.startsWith("#") && v.length() == 9) {
				// Read as a positive number, eight hex digits can overflow int, so the value is
				// parsed as a long and cast; the first byte becomes alpha.
				return (int) Long.parseLong(v.substring(1), 16);
			}
			if (v.startsWith("rgb")) {
				String[] parts = v.substring(v.indexOf('(') + 1, v.lastIndexOf(')')).split(",");
				int r = Integer.parseInt(parts[0].trim());
				int g = Integer.parseInt(parts[1].trim());
				int b = Integer.parseInt(parts[2].trim());
				// CSS alpha runs from 0 to 1. Multiplied by 255 and rounded, 0.5 gives 128, and a
				// missing fourth part means opaque.
				int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
				return Color.argb(a, r, g, b);
			}
			// Unknown names make Color.parseColor throw, and the catch turns that into def.
			return Color.parseColor(v);
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The address inside "url(...)" (quotes dropped), or the value itself. */
	public static String parseImgUrl(String value) {
		if (value == null) {
			return "";
		}
		String v = value.trim();
		if (v.startsWith("url(") && v.endsWith(")")) {
			v = v.substring(4, v.length() - 1).trim();
			if (v.length() >= 2 && (v.charAt(0) == '\'' || v.charAt(0) == '"')) {
				v = v.substring(1, v.length() - 1);
			}
		}
		return v;
	}

	/** A font size: "12px"/"12" in pixels, "1.5em" relative to the default font; else def. */
	public static int getFontSize(String value, int def, boolean isNewApp) {
		if (value == null) {
			return def;
		}
		String v = value.trim().toLowerCase();
		try {
			if (v.endsWith("em")) {
				return Utils.getFontSizeByEm(Float.parseFloat(v.substring(0, v.length() - 2)), isNewApp);
			}
			if (v.endsWith("px")) {
				v = v.substring(0, v.length() - 2);
			}
			if (v.length() == 0) {
				return def;
			}
			return Math.round(Float.parseFloat(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
