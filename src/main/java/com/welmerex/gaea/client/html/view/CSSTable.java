/*
 * Stores CSS declarations as lowercase-name to trimmed-text pairs and converts them on demand.
 * parse splits the text on ';' and each declaration at its first ':'. Every public getter fixes
 * one property name and hands it to one private converter: value, color, image, length, valign,
 * weight or bool. Each converter returns the caller's default when the property is blank or
 * absent. The isBackground arguments are not read by any getter.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

/**
 * The CSS properties of one element or skin (View.cssTable_, SkinManager.SkinInfo.cssTable): names
 * to values as written ("color" -> "#ff0000"), read through typed getters that give the caller's
 * default when a property is absent or unreadable. Lengths: "12", "12px" = pixels, "12dp" = dips,
 * "50%" = a share of the reference length the caller passes.
 */
public class CSSTable {

	/**
	 * The getters look names up exactly, so a key put here directly must be lowercase to be found.
	 */
	public HashMap<String, String> csstab = new HashMap<String, String>();

	public CSSTable() {
	}

	/** Reads declarations "name: value; name: value". */
	public CSSTable(String style) {
		parse(style);
	}

	/** Adds (over existing ones) the declarations of a style text. */
	public void parse(String style) {
		if (style == null) {
			return;
		}
		// Example: "color: red; width:50%" gives {"color"="red", "width"="50%"}; the empty piece
		// after a trailing ';' has no colon and is skipped.
		for (String decl : style.split(";")) {
			// Only the first colon splits, so a value may itself contain colons.
			int colon = decl.indexOf(':');
			// A colon at position 0 means an empty name, so such a declaration is dropped.
			if (colon > 0) {
				String name = decl.substring(0, colon).trim().toLowerCase();
				String value = decl.substring(colon + 1).trim();
				if (name.length() > 0) {
					// A repeated name replaces the earlier value, also across separate parse
					// calls.
					csstab.put(name, value);
				}
			}
		}
	}

	public HashMap<String, String> getCSSTab() {
		return csstab;
	}

	public String get(String name) {
		// Returns the stored text untrimmed (or null), unlike the typed getters, which trim and
		// treat blanks as absent.
		return csstab.get(name);
	}

	// ---- values ----

	private String value(String name) {
		String v = csstab.get(name);
		// A value of only spaces counts as absent, so the typed getters return their default for
		// it.
		return v == null || v.trim().length() == 0 ? null : v.trim();
	}

	private int color(String name, int def) {
		return CSSUtil.parseColor(value(name), def);
	}

	private String image(String name, String def) {
		String v = value(name);
		return v == null ? def : CSSUtil.parseImgUrl(v);
	}

	/** A length against ref; def when absent or unreadable. */
	private int length(String name, int ref, int def) {
		String v = value(name);
		if (v == null) {
			return def;
		}
		v = v.toLowerCase();
		try {
			if (v.endsWith("%")) {
				// Example: "50%" with ref 320 gives round(320 × 50 / 100) = 160; getters that pass
				// ref 0 (padding, borders, label-size) always get 0 for a percentage.
				return Math.round(ref * Float.parseFloat(v.substring(0, v.length() - 1)) / 100f);
			}
			if (v.endsWith("dp") || v.endsWith("dip")) {
				// The dip count is rounded before it is converted, e.g. "1.6dp" becomes 2 dips and
				// then Utils.changeDipToPx(2).
				return Utils.changeDipToPx(Math.round(Float.parseFloat(v.replace("dip", "").replace("dp", ""))));
			}
			if (v.endsWith("px")) {
				v = v.substring(0, v.length() - 2);
			}
			// A bare number or a "px" value is pixels, rounded: "12.6px" gives 13. An unknown unit
			// such as "2em" fails to parse and gives def.
			return Math.round(Float.parseFloat(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private int valign(String name, int def) {
		String v = value(name);
		if (v == null) {
			return def;
		}
		v = v.toLowerCase();
		if (v.equals("top")) {
			return 0;
		} else if (v.equals("middle") || v.equals("center")) {
			// Positions are on a 0–100 scale: top 0, middle or center 50, bottom 100; any other
			// word gives def.
			return 50;
		} else if (v.equals("bottom")) {
			return 100;
		}
		return def;
	}

	private int weight(String name, int def) {
		String v = value(name);
		if (v == null) {
			return def;
		}
		v = v.toLowerCase();
		if (v.equals("bold") || v.equals("bolder")) {
			return Font.STYLE_BOLD;
		}
		try {
			// Numeric weights of 600 or more are bold. A present but unreadable value such as
			// "normal" gives 0, not def.
			return Integer.parseInt(v) >= 600 ? Font.STYLE_BOLD : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean bool(String name, boolean def) {
		String v = value(name);
		// True only for "true" or "round" in any case; any other present value is false.
		return v == null ? def : v.equalsIgnoreCase("true") || v.equalsIgnoreCase("round");
	}

	// ---- fonts ----

	public int getFontStyle() {
		String v = value("font-style");
		// Only the exact values "italic" and "underline" set their bits, so "underline overline"
		// adds no underline.
		int style = v != null && v.equalsIgnoreCase("italic") ? Font.STYLE_ITALIC : 0;
		String deco = value("text-decoration");
		if (deco != null && deco.equalsIgnoreCase("underline")) {
			style |= Font.STYLE_UNDERLINE;
		}
		return style;
	}

	public int getFontWeight(int def) {
		return weight("font-weight", def);
	}

	public int getSndFontWeight(int def) {
		return weight("snd-font-weight", def);
	}

	public int getFontSize(int def, boolean isNewApp) {
		return CSSUtil.getFontSize(value("font-size"), def, isNewApp);
	}

	public int getFontSize(String name, int def, boolean isNewApp) {
		return CSSUtil.getFontSize(value(name), def, isNewApp);
	}

	public int getSndFontSize(int def, boolean isNewApp) {
		return CSSUtil.getFontSize(value("snd-font-size"), def, isNewApp);
	}

	public int getRightFontSize(int def, boolean isNewApp) {
		return CSSUtil.getFontSize(value("right-font-size"), def, isNewApp);
	}

	public int getRiconFontSize(int def, boolean isNewApp) {
		return CSSUtil.getFontSize(value("ricon-font-size"), def, isNewApp);
	}

	public int getLabelSize(int def) {
		return length("label-size", 0, def);
	}

	// ---- colours ----

	public int getColor(int def, boolean isBackground) {
		// Every colour getter ignores isBackground; the result depends only on the property text
		// and def.
		return color("color", def);
	}

	public int getColor(String name, int def, boolean isBackground) {
		return color(name, def);
	}

	public int getCurrentColor(int def) {
		return color("current-color", def);
	}

	public int getSndFontColor(int def, boolean isBackground) {
		return color("snd-color", def);
	}

	public int getRightFontColor(int def, boolean isBackground) {
		return color("right-color", def);
	}

	public int getRiconContextColor(int def, boolean isBackground) {
		return color("ricon-color", def);
	}

	public int getLabelColor(int def, boolean isBackground) {
		return color("label-color", def);
	}

	public int getBorderColor(int def, boolean isBackground) {
		return color("border-color", def);
	}

	public int getBackgroundColor(int def, boolean isBackground) {
		return color("background-color", def);
	}

	public int getBackGroundCurrentColor(int def, boolean isBackground) {
		return color("background-current-color", def);
	}

	public int getBackgroundClickColor(int def, boolean isBackground) {
		return color("background-click-color", def);
	}

	public int getButtonBackgroundColor(int def, boolean isBackground) {
		return color("button-background-color", def);
	}

	public int getProgressbarColor(int def, boolean isBackground) {
		return color("progressbar-color", def);
	}

	public int getMinBackGroundColor(int def) {
		return color("min-background-color", def);
	}

	public int getMaxBackGroundColor(int def) {
		return color("max-background-color", def);
	}

	public int getSelectBorderColor(int def, boolean isBackground) {
		return color("select-border-color", def);
	}

	public int getSelectButtonBackGroundColor(int def, boolean isBackground) {
		return color("select-button-background-color", def);
	}

	public int getSelectBackGroundColor(int def, boolean isBackground) {
		return color("select-background-color", def);
	}

	public int getBackBorderColor(int def, boolean isBackground) {
		return color("back-border-color", def);
	}

	public int getBackButtonBackGroundColor(int def, boolean isBackground) {
		return color("back-button-background-color", def);
	}

	/** The "opacity" property, 0..1. */
	public float getBackgroundColorOpacity(float def) {
		String v = value("opacity");
		if (v == null) {
			return def;
		}
		try {
			// The number is returned as parsed, without clamping to 0..1.
			return Float.parseFloat(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---- images (addresses as written, "" when absent) ----

	public String getBackgroundImage(String def) {
		return image("background-image", def);
	}

	public String getBackgroundClickImage() {
		return image("background-click-image", "");
	}

	public String getBackGroundCurrentImage() {
		return image("background-current-image", "");
	}

	/** Comma list: normal, selected, disabled normal, disabled selected. */
	public String getOverlayImage() {
		return image("overlay-image", "");
	}

	public String getOverlayClickImage() {
		return image("overlay-click-image", "");
	}

	public String getSelectIcon() {
		return image("select-icon", "");
	}

	public String getBackIcon() {
		return image("back-icon", "");
	}

	public String getPlayImage(String def) {
		return image("play-image", def);
	}

	public String getPauseImage(String def) {
		return image("pause-image", def);
	}

	public String getDownLoadImage(String def) {
		return image("download-image", def);
	}

	public String getFinishedImage(String def) {
		return image("finished-image", def);
	}

	// ---- sizes ----

	public int getBorderSize(int def) {
		// Border and radius lengths are measured against 0, so only absolute values give a
		// non-zero size.
		return length("border-width", 0, def);
	}

	public int getBorderTopSize(int def) {
		return length("border-top-width", 0, def);
	}

	public int getBorderBottomSize(int def) {
		return length("border-bottom-width", 0, def);
	}

	public int getBorderLeftSize(int def) {
		return length("border-left-width", 0, def);
	}

	public int getBorderRightSize(int def) {
		return length("border-right-width", 0, def);
	}

	public int getBorderRadius(int def) {
		return length("border-radius", 0, def);
	}

	public int getSelectBorderRadius(int def) {
		return length("select-border-radius", 0, def);
	}

	public int getBackBorderRadius(int def) {
		return length("back-border-radius", 0, def);
	}

	public int getPaddingTop(int def) {
		return length("padding-top", 0, def);
	}

	public int getPaddingRight(int def) {
		return length("padding-right", 0, def);
	}

	public int getPaddingBottom(int def) {
		return length("padding-bottom", 0, def);
	}

	public int getPaddingLeft(int def) {
		return length("padding-left", 0, def);
	}

	/** "width" against ref. */
	public int getStyleWidth(int ref, int def) {
		return length("width", ref, def);
	}

	/** "height" against ref. */
	public int getStyleHeight(int ref, int def) {
		return length("height", ref, def);
	}

	/** Any length property against ref; -1 when absent. */
	public int getLength(int ref, String name) {
		// The default is -1, so callers test for -1 to see that the property is missing or
		// unreadable.
		return length(name, ref, -1);
	}

	/** "button-location": left = 0, center = 50, right = 100. */
	public int getButtonLocation(int def) {
		String v = value("button-location");
		if (v == null) {
			return def;
		}
		v = v.toLowerCase();
		// Any other word gives def.
		return v.equals("left") ? 0 : v.equals("center") ? 50 : v.equals("right") ? 100 : def;
	}

	public int getIconWidth(int def, int ref) {
		return length("icon-width", ref, def);
	}

	public int getIconHeight(int def, int ref) {
		return length("icon-height", ref, def);
	}

	public int getRiconWidth(int def, int ref) {
		return length("ricon-width", ref, def);
	}

	public int getRiconHeight(int def, int ref) {
		return length("ricon-height", ref, def);
	}

	public int getIconValign(int def) {
		return valign("icon-valign", def);
	}

	public int getRiconValign(int def) {
		return valign("ricon-valign", def);
	}

	public int getRightFontValign(int def) {
		return valign("right-valign", def);
	}

	public boolean getIconRound(boolean def) {
		return bool("icon-round", def);
	}

	public boolean getrIconRound(boolean def) {
		return bool("ricon-round", def);
	}

	public int getViewIconWidth(int def, int ref) {
		// Reads the same "icon-width" property as getIconWidth, with its arguments in the same
		// order.
		return length("icon-width", ref, def);
	}

	/** "cell-width" against ref; -1 when absent. */
	public int getCellWidth(int ref) {
		return length("cell-width", ref, -1);
	}

	public int getOverlayWidth(int ref, int def) {
		return length("overlay-width", ref, def);
	}

	/** "range" against max; def when absent. */
	public int getStyleRange(int max, int def) {
		// Example: "25%" with max 200 gives 50; a bare "30" gives 30 whatever max is.
		return length("range", max, def);
	}

	/** "distance" against max; def when absent. */
	public int getStyleDistance(int max, int def) {
		return length("distance", max, def);
	}
}
