package com.welmerex.gaea.client.html.model;

import android.graphics.Color;

import java.util.HashMap;

/**
 * An element's attributes, keyed by the attribute ids of HtmlIds. Values are kept as the text
 * of the markup; the typed getters parse them and fall back to the given default.
 */
public class AttributeSet {

	private HashMap<Integer, Object> values_ = new HashMap<Integer, Object>();

	/** The value, or null when the attribute is absent. */
	public Object getAttribute(int key) {
		return values_.get(key);
	}

	public void setAttribute(int key, String value) {
		values_.put(key, value);
	}

	public String getAttribute_Str(int key, String def) {
		Object v = values_.get(key);
		return v == null ? def : v.toString();
	}

	/** "true" and "false" (any case); anything else gives def. */
	public boolean getAttribute_Bool(int key, boolean def) {
		Object v = values_.get(key);
		if (v == null) {
			return def;
		}
		String s = v.toString().trim();
		if (s.equalsIgnoreCase("true")) {
			return true;
		}
		if (s.equalsIgnoreCase("false")) {
			return false;
		}
		return def;
	}

	public int getAttribute_Int(int key, int def) {
		Object v = values_.get(key);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A colour written as #rrggbb, #aarrggbb or a colour name; def when absent or unreadable. */
	public int getAttribute_Color(int key, int def, boolean isNewApp) {
		Object v = values_.get(key);
		if (v == null) {
			return def;
		}
		try {
			return Color.parseColor(v.toString().trim());
		} catch (IllegalArgumentException e) {
			return def;
		}
	}
}
